/*
 * Drags the whole crop polygon by the gesture delta, shrinking the delta on each axis so that no
 * vertex leaves the image bounds. It holds no drag state, so down and up do nothing and each
 * scroll is judged from the current touch point alone.
 */
package com.mitavik.mobile.uicomponents.internal.ui.cropview;

import android.util.SizeF;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.List;

public class AreaDraggable implements Draggable {
    private final CropEdges cropEdges;
    private final int touchSlop;

    public AreaDraggable(@NonNull CropEdges cropEdges, int touchSlop) {
        this.cropEdges = cropEdges;
        this.touchSlop = touchSlop;
    }

    /**
     * Keeps whichever of currentMinDiff and this vertex's allowed step is smaller in magnitude;
     * with bounds 100, vertexCoord 95 and translate 10 the move reaches 105, so the step shrinks
     * to 5.
     */
    private float getMinDiff(float vertexCoord, float translate, float currentMinDiff, float bounds) {
        float movedCoord = vertexCoord + translate;
        float diff = translate;
        if (movedCoord < 0)
            diff = -vertexCoord;
        else if (movedCoord > bounds)
            diff = bounds - vertexCoord;

        return Math.abs(currentMinDiff) > Math.abs(diff) ? diff : currentMinDiff;
    }

    @Override
    public void down() { }

    @Override
    public boolean scroll(float x, float y, float diffX, float diffY) {
        float minDiffX = 0;
        float minDiffY = 0;
        // Once the touch leaves the polygon both deltas stay 0 and the scroll reports no change.
        if (cropEdges.contains(x, y, touchSlop) && cropEdges.inside(x, y)) {
            List<Vertex> vertices = cropEdges.getVertices();
            SizeF size = cropEdges.getSize();
            Iterator<Vertex> iterator = vertices.iterator();
            minDiffX = diffX;
            minDiffY = diffY;

            while (iterator.hasNext()) {
                Vertex vertex = iterator.next();
                minDiffX = getMinDiff(vertex.x(), diffX, minDiffX, size.getWidth());
                minDiffY = getMinDiff(vertex.y(), diffY, minDiffY, size.getHeight());
            }
        }

        if (Math.abs(minDiffX) > 0 || Math.abs(minDiffY) > 0) {
            cropEdges.translate(minDiffX, minDiffY);
            return true;
        }

        return false;
    }

    @Override
    public void up() { }
}
