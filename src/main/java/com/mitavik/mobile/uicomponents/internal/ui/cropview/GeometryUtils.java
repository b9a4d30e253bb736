/*
 * Static 2D helpers over Vertex coordinates: Euclidean distance, distance from a point to the line
 * through two vertices, a signed side-of-line value and a convexity test for a closed vertex list.
 */
package com.mitavik.mobile.uicomponents.internal.ui.cropview;

import androidx.annotation.NonNull;

import java.util.List;

public class GeometryUtils {
    private GeometryUtils() {
        // utility class
    }

    public static float getDistance(@NonNull Vertex v1, @NonNull Vertex v2) {
        return getDistance(v1.x(), v1.y(), v2.x(), v2.y());
    }

    public static float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x2 - x1, 2) +
                Math.pow(y2 - y1, 2));
    }

    /**
     * For v1 (0,0), v2 (10,0) and point (5,3), the numerator is |0*5 - 10*3| = 30, giving 30/10 =
     * 3.
     */
    public static float getDistanceFromLine(@NonNull Vertex v1, @NonNull Vertex v2, float x, float y) {
        return (Math.abs((v2.y() - v1.y()) * x -
                (v2.x() - v1.x()) * y +
                v2.x() * v1.y() -
                v2.y() * v1.x()) /
                getDistance(v1, v2));
    }

    /**
     * This value is zero on the line and its sign gives the side: with v1 (0,0) and v2 (10,0), the
     * point (5,3) gives 30 and (5,-3) gives -30.
     */
    public static float getValueOnLine(Vertex v1, Vertex v2, Vertex point) {
        return (v1.y() - v2.y()) * point.x() + (v2.x() - v1.x()) * point.y() +
                v1.x() * v2.y() - v2.x() * v1.y();
    }

    public static boolean isPolygonConvex(@NonNull List<Vertex> vertices) {
        int verticesSize = vertices.size();

        // sign reference: the first non-zero cross product
        float previousCrossProduct = 0;
        // Each turn's cross product wraps indices around the list; for the square
        // (0,0),(1,0),(1,1),(0,1), every product is 1.
        for (int i = 0; i < verticesSize; i ++) {
            Vertex currentVertex = vertices.get(i);
            Vertex nextVertex = vertices.get((i + 1) % verticesSize);
            Vertex afterNextVertex = vertices.get((i + 2) % verticesSize);

            float currentEdgeX = nextVertex.x() - currentVertex.x();
            float currentEdgeY = nextVertex.y() - currentVertex.y();
            float nextEdgeX = afterNextVertex.x() - nextVertex.x();
            float nextEdgeY = afterNextVertex.y() - nextVertex.y();
            float crossProduct = currentEdgeX * nextEdgeY - currentEdgeY * nextEdgeX;

            if (previousCrossProduct == 0) {
                previousCrossProduct = crossProduct;
            }

            boolean changedSign1 = previousCrossProduct > 0 && crossProduct < 0;
            boolean changedSign2 = previousCrossProduct < 0 && crossProduct > 0;

            if (changedSign1 || changedSign2) {
                return false;
            }
        }
        // An empty list or a list whose products are all zero counts as not convex.
        return previousCrossProduct != 0;
    }
}
