/*
 * Drags one side of the crop polygon while each of its two vertices slides along its other
 * neighboring side, so those sides keep their direction. down presses the edge. Each scroll
 * computes candidate positions into scratch vertices and places them in a scratch list. The move
 * is committed only if the bounds check and the inherited validity and area checks accept it. up
 * normalizes the frame and releases the press. mVector and mTranslation are shared buffers, so
 * each result must be used before the next computation.
 */
package com.mitavik.mobile.uicomponents.internal.ui.cropview;

import android.graphics.PointF;
import android.util.SizeF;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class PerspectiveEdgeDraggable extends AbstractVerticesDraggable {
    private final CropEdges mCropEdges;
    private final Edge mEdge;
    private final int mTouchSlop;
    private final PointF mVector;
    private final PointF mTranslation;
    private final Vertex mTranslatedStartVertex;
    private final Vertex mTranslatedEndVertex;
    private final List<Vertex> mTranslatedVertices;
    /**
     * Set before validation and cleared only on a committed move.
     */
    private boolean mLookingForBounds = false;
    private final float mMinimalDistanceBetweenVertices;

    public PerspectiveEdgeDraggable(@NonNull CropEdges cropEdges, @NonNull Edge edge, int touchSlop, float minimalDistanceBetweenVertices) {
        mCropEdges = cropEdges;
        mEdge = edge;
        mTouchSlop = touchSlop;
        mMinimalDistanceBetweenVertices = minimalDistanceBetweenVertices;
        mVector = new PointF(0, 0);
        mTranslation = new PointF(0, 0);
        mTranslatedVertices = new ArrayList<>();
        mTranslatedStartVertex = new Vertex(edge.getStartVertex());
        mTranslatedEndVertex = new Vertex(edge.getEndVertex());
    }

    @NonNull
    private PointF getHorizontalTranslation(@NonNull PointF vector, float dy) {
        // Scales the side vector so that its y part equals dy: vector (2,4) with dy 6 gives (3,6).
        // A side with zero y divides by zero.
        mTranslation.x = dy / vector.y * vector.x;
        mTranslation.y = dy;
        return mTranslation;
    }

    @NonNull
    private PointF getNormalizedVector(@NonNull Vertex vertex1, @NonNull Vertex vertex0) {
        mVector.x = vertex1.x() - vertex0.x();
        mVector.y = vertex1.y() - vertex0.y();
        return mVector;
    }

    @NonNull
    private PointF getVerticalTranslation(@NonNull PointF vector, float dx) {
        mTranslation.x = dx;
        mTranslation.y = dx / vector.x * vector.y;
        return mTranslation;
    }

    private boolean isTranslationInBounds(@NonNull List<Vertex> vertices, @NonNull SizeF imageSize) {
        float width = imageSize.getWidth(), height = imageSize.getHeight();
        for (Vertex vertex : vertices) {
            float vertexX = vertex.x();
            float vertexY = vertex.y();
            if ((vertexX < 0 || vertexX > width)
                    || (vertexY < 0 || vertexY > height)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void down() {
        mEdge.setPressed(true);
    }

    @Override
    public boolean scroll(float x, float y, float distanceX, float distanceY) {
        Vertex startVertex = mEdge.getStartVertex();
        Vertex endVertex = mEdge.getEndVertex();
        boolean horizontal = mEdge.isHorizontal();

        // after a rejected move, ignore movement until the touch is back on the edge
        if (mLookingForBounds && !mEdge.contains(x, y, mTouchSlop)) {
            distanceX = distanceY = 0;
        } else {
            // A horizontal edge follows only vertical motion, and a vertical edge only horizontal
            // motion.
            if (horizontal) {
                distanceX = 0;
            }
            if (!horizontal) {
                distanceY = 0;
            }
        }

        mLookingForBounds = true;

        // The negated comparisons also treat NaN distances as zero.
        if (!(Math.abs(distanceX) > 0) && !(Math.abs(distanceY) > 0)) {
            return false;
        }

        SizeF imageSize = mCropEdges.getSize();

        List<Vertex> vertices = mCropEdges.getVertices();
        int verticesSize = vertices.size();
        int startVertexIndex = vertices.indexOf(startVertex);

        // The start vertex follows the side toward the previous vertex, and adding verticesSize -
        // 1 wraps index 0 to the last vertex; the end vertex uses the next vertex.
        PointF startVertexVector = getNormalizedVector(startVertex,
                vertices.get((startVertexIndex + verticesSize - 1) % verticesSize));
        PointF startVertexTranslation;
        if (horizontal) {
            startVertexTranslation = getHorizontalTranslation(startVertexVector, distanceY);
        } else {
            startVertexTranslation = getVerticalTranslation(startVertexVector, distanceX);
        }
        // This applies the start translation before the end computation overwrites mTranslation.
        mTranslatedStartVertex.moveTo(startVertex.x(), startVertex.y());
        mTranslatedStartVertex.translate(startVertexTranslation.x, startVertexTranslation.y);
        trimVertexInBounds(mTranslatedStartVertex, imageSize);

        int endVertexIndex = vertices.indexOf(endVertex);

        PointF endVertexVector = getNormalizedVector(endVertex,
                vertices.get((endVertexIndex + 1) % verticesSize));
        PointF endVertexTranslation;
        if (horizontal) {
            endVertexTranslation = getHorizontalTranslation(endVertexVector, distanceY);
        } else {
            endVertexTranslation = getVerticalTranslation(endVertexVector, distanceX);
        }
        mTranslatedEndVertex.moveTo(endVertex.x(), endVertex.y());
        mTranslatedEndVertex.translate(endVertexTranslation.x, endVertexTranslation.y);
        trimVertexInBounds(mTranslatedEndVertex, imageSize);

        // Unmoved vertices are added by reference, so the checks see the whole candidate polygon
        // without changing the real vertices.
        mTranslatedVertices.clear();
        for (Vertex vertex : vertices) {
            if (startVertex.equals(vertex)) {
                mTranslatedVertices.add(mTranslatedStartVertex);
            } else if (endVertex.equals(vertex)) {
                mTranslatedVertices.add(mTranslatedEndVertex);
            } else {
                mTranslatedVertices.add(vertex);
            }
        }
        if (!isTranslationInBounds(mTranslatedVertices, imageSize)
                || !isTranslationValid(vertices, mTranslatedVertices)
                || !isAreaSizeValid(mTranslatedVertices, mMinimalDistanceBetweenVertices)) {
            return false;
        }

        // Only a step that passes every check changes the real vertices.
        mLookingForBounds = false;
        startVertex.moveTo(mTranslatedStartVertex.x(), mTranslatedStartVertex.y());
        endVertex.moveTo(mTranslatedEndVertex.x(), mTranslatedEndVertex.y());
        return true;
    }

    @Override
    public void up() {
        mCropEdges.normalize();
        mEdge.setPressed(false);
    }
}
