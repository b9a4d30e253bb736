/*
 * Holds the crop polygon in image coordinates: the integer points are copied to floats, each
 * becomes a Vertex, and consecutive vertices are joined by Edges that close the loop. Draggables
 * move the vertices through getVertices and translate, the hit tests take touch points already
 * mapped into image units, and draw maps everything to the screen through a matrix supplied by the
 * view. normalize and setFullImageVertices both treat index 1 as the top-left corner.
 */
package com.mitavik.mobile.uicomponents.internal.ui.cropview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SizeF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class CropEdges {
    /**
     * Drawing options shared by every edge and vertex, plus the toggle for the shadow pass and the
     * tint for the area outside the image.
     */
    public static class Appearance {
        public com.mitavik.mobile.uicomponents.internal.ui.cropview.Edge.Appearance edgeAppearance;
        public com.mitavik.mobile.uicomponents.internal.ui.cropview.Vertex.Appearance vertexAppearance;
        public boolean shouldDrawShadow;
        public int outsideDrawableTintColor;
    }

    /**
     * Built in image units, with the transformed copy being what gets drawn; both paths are reused
     * on every frame instead of allocated per draw.
     */
    private final Path drawableOuterPath;
    private final Path transformedDrawableOuterPath;

    private final ShadowRectDrawer shadowRectDrawer;
    private final RectF transformedShadowRect;

    private final List<Vertex> vertices;
    private final List<Edge> edges;
    private final PointF[] points;
    private final SizeF size;
    private final Appearance appearance;

    public CropEdges(@NonNull Point[] points, @NonNull SizeF size, @NonNull Appearance appearance) {
        this.points = copyPointsToFloat(points);
        this.size = new SizeF(size.getWidth(), size.getHeight());
        this.appearance = appearance;

        vertices = new ArrayList<>();
        edges = new ArrayList<>();

        setupVertices();

        drawableOuterPath = new Path();
        // INVERSE_WINDING makes filling this rectangle cover everything outside it, so the tint
        // lands around the image rather than on it.
        drawableOuterPath.setFillType(Path.FillType.INVERSE_WINDING);

        transformedDrawableOuterPath = new Path();

        shadowRectDrawer = new ShadowRectDrawer();
        transformedShadowRect = new RectF();
    }

    private PointF[] copyPointsToFloat(@NonNull Point[] points) {
        PointF[] result = new PointF[points.length];
        for (int i = 0; i < points.length; ++i)
            result[i] = new PointF(points[i]);

        return result;
    }

    private void drawDrawableOuterPath(@NonNull Canvas canvas, @NonNull Matrix transformMatrix, @NonNull Paint paint) {
        prepareDrawableOuterPathToBeDrawn(transformMatrix);

        paint.setColor(appearance.outsideDrawableTintColor);
        paint.setStyle(Paint.Style.FILL);
        drawPathEfficient(canvas, paint, transformedDrawableOuterPath);
    }

    private void drawEdges(@NonNull Canvas canvas, @NonNull Matrix transformMatrix, @NonNull Paint paint) {
        for (Edge edge : edges)
            edge.draw(canvas, transformMatrix, paint);
    }

    /**
     * On a hardware-accelerated canvas the path becomes a clip and drawPaint floods it;
     * restoreToCount removes that clip so edges and vertices drawn later are not cut off.
     * Otherwise the path is drawn directly.
     */
    private void drawPathEfficient(@NonNull Canvas canvas, @NonNull Paint paint, @NonNull Path path) {
        if (canvas.isHardwareAccelerated()) {
            int count = canvas.save();
            canvas.clipPath(path);
            canvas.drawPaint(paint);
            canvas.restoreToCount(count);
        } else {
            canvas.drawPath(path, paint);
        }
    }

    private void drawShadow(@NonNull Canvas canvas, @NonNull Matrix transformMatrix) {
        prepareTransformedShadowRect(transformMatrix);
        int left = (int) transformedShadowRect.left;
        int top = (int) transformedShadowRect.top;
        int right = (int) transformedShadowRect.right;
        int bottom = (int) transformedShadowRect.bottom;
        shadowRectDrawer.draw(canvas, left, top, right, bottom);
    }

    private void drawVertices(@NonNull Canvas canvas, @NonNull Matrix transformMatrix, @NonNull Paint paint) {
        for (Vertex vertex : vertices)
            vertex.draw(canvas, transformMatrix, paint);
    }

    /**
     * Edge i joins vertex i to vertex i+1, wrapping at the end: with four vertices the edges are
     * 0-1, 1-2, 2-3 and 3-0.
     */
    private void invalidateEdges() {
        edges.clear();
        Edge.Appearance edgeAppearance = appearance.edgeAppearance;
        int size = vertices.size();
        for (int i = 0; i < size; ++i) {
            Vertex current = vertices.get(i);
            Vertex next = vertices.get((i + 1) % size);
            edges.add(new Edge(current, next, edgeAppearance));
        }
    }

    /**
     * Cross product of a→b with a→(x, y): its sign says which side of the directed line the point
     * is on, and zero means collinear; a=(0,0), b=(10,0), point (5,5) gives 10·5 − 5·0 = 50.
     */
    private float isLeftOf(@NonNull Vertex a, @NonNull Vertex b, float x, float y) {
        return (b.x() - a.x()) * (y - a.y()) - (x - a.x()) * (b.y() - a.y());
    }

    private void prepareDrawableOuterPathToBeDrawn(@NonNull Matrix transformMatrix) {
        drawableOuterPath.reset();

        drawableOuterPath.moveTo(0, 0);
        drawableOuterPath.lineTo(size.getWidth(), 0);
        drawableOuterPath.lineTo(size.getWidth(), size.getHeight());
        drawableOuterPath.lineTo(0, size.getHeight());
        drawableOuterPath.close();

        drawableOuterPath.transform(transformMatrix, transformedDrawableOuterPath);
    }

    private void prepareTransformedShadowRect(@NonNull Matrix transformMatrix) {
        transformedShadowRect.left = 0;
        transformedShadowRect.right = size.getWidth();
        transformedShadowRect.top = 0;
        transformedShadowRect.bottom = size.getHeight();

        transformMatrix.mapRect(transformedShadowRect);
    }

    private void setupVertices() {
        Vertex.Appearance vertexAppearance = appearance.vertexAppearance;
        for (PointF point : points)
            vertices.add(new Vertex(point, vertexAppearance));

        invalidateEdges();
    }

    /**
     * Box test on the image rectangle widened by the slop on each side; with width 100 and slop
     * 10, x = -10 passes but x = 110 fails, as the upper edge is exclusive.
     */
    public boolean contains(float x, float y, int edgeTouchSlop) {
        return x >= -edgeTouchSlop && y >= -edgeTouchSlop && x < size.getWidth() + edgeTouchSlop && y < size.getHeight() + edgeTouchSlop;
    }

    public void draw(@NonNull Canvas canvas, @NonNull Matrix transformMatrix, @NonNull Paint paint) {
        drawDrawableOuterPath(canvas, transformMatrix, paint);

        if (appearance.shouldDrawShadow)
            drawShadow(canvas, transformMatrix);

        drawEdges(canvas, transformMatrix, paint);
        drawVertices(canvas, transformMatrix, paint);
    }

    /**
     * Searched from last to first, so where slop zones overlap the later edge wins; null when none
     * is close enough.
     */
    public @Nullable Edge findEdge(float x, float y, int edgeTouchSlop) {
        for (int i = edges.size() - 1; i >= 0; --i) {
            Edge edge = edges.get(i);
            if (edge.contains(x, y, edgeTouchSlop))
                return edge;
        }

        return null;
    }

    public @Nullable Vertex findVertex(float x, float y, int vertexTouchSlop) {
        for (int i = vertices.size() - 1; i >= 0; --i) {
            Vertex vertex = vertices.get(i);
            if (vertex.contains(x, y, vertexTouchSlop))
                return vertex;
        }

        return null;
    }

    /**
     * Rounds to the nearest pixel and builds a new list on each call.
     */
    public @NonNull List<Point> getPoints() {
        List<Point> result = new ArrayList<>();

        for (PointF p : points)
            result.add(new Point(Math.round(p.x), Math.round(p.y)));

        return result;
    }

    public @NonNull SizeF getSize() {
        return size;
    }

    /**
     * Returns the live list, so callers move these same Vertex objects.
     */
    public @NonNull List<Vertex> getVertices() {
        return vertices;
    }

    /**
     * Winding-number test: a side crossing the horizontal through y upward with the point on its
     * positive side adds one, a downward crossing with the point on its negative side subtracts
     * one, and any nonzero total means inside. The half-open y checks count a vertex lying on that
     * line once.
     */
    public boolean inside(float x, float y) {
        int winding = 0;

        int size = vertices.size();
        for (int i = 0; i < size; ++i) {
            Vertex current = vertices.get(i);
            Vertex next = vertices.get((i + 1) % size);

            if (current.y() <= y) {
                if (next.y() > y && isLeftOf(current, next, x, y) > 0)
                    ++winding;
            } else {
                if (next.y() <= y && isLeftOf(current, next, x, y) < 0)
                    --winding;
            }
        }

        return winding != 0;
    }

    /**
     * Rotates the vertex order, keeping its direction, so the upper of the two leftmost vertices
     * lands at index 1. Needs at least one vertex, since index 0 is read unconditionally.
     */
    public void normalize() {
        int count = vertices.size();

        Vertex leftTopMost = vertices.get(0);
        int leftTopMostIndex = 0;

        for (int i = 1; i < count; i++) {
            Vertex vertex = vertices.get(i);
            if (vertex.x() < leftTopMost.x()) {
                leftTopMostIndex = i;
                leftTopMost = vertex;
            }
        }

        // The neighbour of the leftmost vertex that lies further left
        int neighbourIndex = (leftTopMostIndex + count - 1) % count;
        Vertex neighbour = vertices.get(neighbourIndex);
        int nextIndex = (leftTopMostIndex + 1) % count;
        Vertex next = vertices.get(nextIndex);

        if (next.x() < neighbour.x()) {
            neighbour = next;
            neighbourIndex = nextIndex;
        }

        // Smaller y is higher on screen, so this takes the upper of the pair; equal y also takes
        // the neighbour.
        if (!(leftTopMost.y() < neighbour.y()))
            leftTopMostIndex = neighbourIndex;

        List<PointF> newPoints = new ArrayList<>();
        if (leftTopMostIndex == 1)
            return;

        // Position i takes vertex (i + index − 1) mod count; with count 4 and index 3 positions
        // 0..3 get vertices 2, 3, 0, 1. Coordinates are copied first because moving vertices in
        // place would overwrite ones not yet read.
        for (int i = 0; i < count; i++) {
            int index = (i + leftTopMostIndex + count - 1) % count;
            Vertex vertex = vertices.get(index);
            newPoints.add(new PointF(vertex.x(), vertex.y()));
        }

        for (int i = 0; i < count; i++) {
            Vertex vertex = vertices.get(i);
            PointF point = newPoints.get(i);
            vertex.moveTo(point.x, point.y);
        }

        invalidateEdges();
    }

    /**
     * Needs at least four vertices; sets bottom-left, top-left, top-right, bottom-right with y
     * growing downward, using the last pixel row and column.
     */
    public void setFullImageVertices() {
        vertices.get(0).moveTo(0, size.getHeight() - 1);
        vertices.get(1).moveTo(0, 0);
        vertices.get(2).moveTo(size.getWidth() - 1, 0);
        vertices.get(3).moveTo(size.getWidth() - 1, size.getHeight() - 1);
    }

    /**
     * No bounds check here; AreaDraggable clamps the offset before calling.
     */
    public void translate(float dx, float dy) {
        for (Vertex vertex : vertices)
            vertex.translate(dx, dy);
    }
}
