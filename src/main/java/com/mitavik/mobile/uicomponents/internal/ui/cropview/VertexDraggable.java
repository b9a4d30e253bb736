/*
 * Implements dragging for one crop vertex. down marks the vertex pressed and shows the preview.
 * Each scroll tries a clamped move and commits it only if the candidate vertex set passes
 * isTranslationValid and isAreaSizeValid. up normalizes the crop edges, releases the vertex and
 * hides the preview. A copy of the vertex and a reused list hold the candidate shape, so a
 * rejected move leaves the real vertex where it was.
 */
package com.mitavik.mobile.uicomponents.internal.ui.cropview;

import android.util.SizeF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class VertexDraggable extends AbstractVerticesDraggable {
    final private CropEdges cropEdges;
    final private float minimalDistanceBetweenVertices;
    @Nullable
    private VertexDraggablePreview preview;
    final private int touchSlop;
    final private Vertex vertex;
    final private List<Vertex> translatedVertices;
    final private Vertex translatedVertex;
    /**
     * Set by every scroll and cleared only when a move is accepted. While it is set, a scroll
     * moves the vertex only if the gesture start point lies within its touch radius.
     */
    private boolean lookingForBounds = false;

    public VertexDraggable(@NonNull final CropEdges cropEdges, @NonNull final Vertex vertex, int touchSlop, float minimalDistanceBetweenVertices) {
        this.cropEdges = cropEdges;
        this.vertex = vertex;
        translatedVertex = new Vertex(vertex);
        translatedVertices = new ArrayList<>();
        this.touchSlop = touchSlop;
        this.minimalDistanceBetweenVertices = minimalDistanceBetweenVertices;
    }

    /**
     * Minimum difference should bring vertex point to edge of bitmap
     *
     * @param position position of vertex before difference will apply
     * @param delta    difference of vertex movement
     * @param max      maximum value of bitmap dimension, width or height
     * @return corrected value for delta
     */
    private float getMinDiff(float position, float delta, float max) {
        float min;
        float target = position + delta;
        if (target < 0) {
            min = -position;
        } else if (target > max) {
            min = max - position;
        } else {
            min = delta;
        }
        // Keeps whichever value has the smaller magnitude, clamping the move to the image edge.
        // Position 90, delta 20, max 100 returns 10. Position 5, delta -8 returns -5.
        return Math.abs(delta) > Math.abs(min) ? min : delta;
    }

    @Override
    public void down() {
        vertex.setPressed(true);
        VertexDraggablePreview preview = this.preview;
        if (preview != null) {
            preview.show(cropEdges, vertex);
        }
    }

    @Override
    public boolean scroll(float e1X, float e1Y, float Dx, float Dy) {
        float dx, dy;
        SizeF size = cropEdges.getSize();
        if (!lookingForBounds || vertex.contains(e1X, e1Y, touchSlop)) {
            dx = getMinDiff(vertex.x(), Dx, size.getWidth());
            dy = getMinDiff(vertex.y(), Dy, size.getHeight());
        } else {
            dx = dy = 0;
        }
        lookingForBounds = true;
        if (!(Math.abs(dx) > 0) && !(Math.abs(dy) > 0)) {
            // Didn't travel at all
            return false;
        }
        // The candidate list copies the crop's vertices in order, substituting the moved copy for
        // the vertex equal to the dragged one.
        translatedVertex.moveTo(vertex.x() + dx, vertex.y() + dy);
        translatedVertices.clear();
        List<Vertex> vertices = cropEdges.getVertices();
        for (Vertex v : vertices) {
            translatedVertices.add(vertex.equals(v) ? translatedVertex : v);
        }
        if (isTranslationValid(vertices, translatedVertices)
                && isAreaSizeValid(translatedVertices, minimalDistanceBetweenVertices)) {
            lookingForBounds = false;
            vertex.translate(dx, dy);
            VertexDraggablePreview preview = this.preview;
            if (preview != null) {
                preview.show(cropEdges, vertex);
            }
        }
        // Returns true whenever a nonzero delta was computed, whether or not the move was applied.
        return true;
    }

    public void setPreview(@Nullable VertexDraggablePreview preview) {
        this.preview = preview;
    }

    @Override
    public void up() {
        // Normalization runs once per drag, after the last scroll.
        cropEdges.normalize();
        vertex.setPressed(false);
        VertexDraggablePreview preview = this.preview;
        if (preview != null) {
            preview.hide();
        }
    }
}
