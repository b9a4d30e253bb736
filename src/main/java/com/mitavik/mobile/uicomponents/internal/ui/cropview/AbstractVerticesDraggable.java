/*
 * Validates and clamps vertex positions of a closed polygon: every side must meet a minimum
 * length, each vertex must keep its side relative to its neighbours after a move, and a vertex can
 * be pulled back inside the image bounds. It implements Draggable but leaves the gesture methods
 * to subclasses.
 */
package com.mitavik.mobile.uicomponents.internal.ui.cropview;

import android.util.SizeF;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class AbstractVerticesDraggable implements Draggable {
    /**
     * Includes the closing side from the last vertex back to the first; one short side fails the
     * whole shape, and an empty list passes.
     */
    public boolean isAreaSizeValid(@NonNull List<Vertex> vertices, float minimalAreaSize) {
        int size = vertices.size();
        for (int i = 0; i < size; i++) {
            Vertex vertex1 = vertices.get(i);
            Vertex vertex2 = vertices.get((i + 1) % size);
            if (GeometryUtils.getDistance(vertex1, vertex2) < minimalAreaSize)
                return false;
        }

        return true;
    }

    public boolean isTranslationValid(@NonNull List<Vertex> originVertices, @NonNull List<Vertex> modifiedVertices) {
        int size = originVertices.size();
        for (int i = 0; i < size; i++) {
            Vertex prevOriginVertex = originVertices.get((i + size - 1) % size);
            Vertex currentOriginVertex = originVertices.get(i);
            Vertex nextOriginVertex = originVertices.get((i + 1) % size);

            float originValueOnLine = GeometryUtils.getValueOnLine(prevOriginVertex, nextOriginVertex, currentOriginVertex);

            Vertex prevModifiedVertex = modifiedVertices.get((i + size - 1) % size);
            Vertex currentModifiedVertex = modifiedVertices.get(i);
            Vertex nextModifiedVertex = modifiedVertices.get((i + 1) % size);

            float modifiedValueOnLine = GeometryUtils.getValueOnLine(prevModifiedVertex, nextModifiedVertex, currentModifiedVertex);

            // A product of zero or less means the vertex's value against the line through its two
            // neighbours changed sign or hit zero, so the move is rejected; modifiedVertices needs
            // at least as many entries as originVertices.
            if (originValueOnLine * modifiedValueOnLine <= 0)
                return false;
        }

        return true;
    }

    public void trimVertexInBounds(@NonNull Vertex vertex, @NonNull SizeF bounds) {
        vertex.moveTo(Math.max(Math.min(vertex.x(), bounds.getWidth()), 0), Math.max(Math.min(vertex.y(), bounds.getHeight()), 0));
    }
}
