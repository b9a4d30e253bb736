/*
 * Draws and hit-tests one side of a crop frame whose two ends are Vertex objects. draw maps the
 * vertex coordinates through the frame-to-canvas matrix into a reusable point buffer, strokes an
 * outer line, paints the state-colored inner line over it, and then draws a rotated rounded handle
 * centered on the side's midpoint. Each step reconfigures the caller's Paint, so the Paint keeps
 * whatever color, style and width the last step set. Pressing and translating the side are passed
 * on to both vertices.
 */
package com.mitavik.mobile.uicomponents.internal.ui.cropview;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * Represents one side of crop frame
 */

public class Edge {
    private static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};

    /**
     * Stores edge parameters
     */
    static class Appearance {
        public int edgeTouchSlop;
        public int edgeBorderWidth;
        public int edgesOutStrokeColor;
        public int edgesOutStrokeWidth;
        /**
         * The inner line uses this list's default color normally, and its state_pressed color,
         * falling back to the default, while the edge is pressed.
         */
        public ColorStateList edgeColorStateList;
        public int edgeRoundRectRoundRadius;
        public int edgeRoundRectWidth;
        public int edgeRoundRectHeight;
        public int edgeRoundRectFillColor;
        public int edgeRoundRectStrokeColor;
        public int edgeRoundRectStrokeWidth;
    }

    @NonNull
    private final Appearance appearance;
    @NonNull
    private final Vertex startVertex;
    @NonNull
    private final Vertex endVertex;
    private final boolean horizontal;
    private final RectF roundRect = new RectF();
    private final PointF center = new PointF();
    // used for saving computation results
    private final float[] points = new float[4];
    private boolean pressed;

    public Edge(@NonNull Vertex startVertex, @NonNull Vertex endVertex, @NonNull Appearance appearance) {
        this.startVertex = startVertex;
        this.endVertex = endVertex;
        this.appearance = appearance;

        // Orientation is fixed once from the initial positions and is never recomputed: for
        // example, (0,0) to (10,3) gives 10 > 3, so the edge is horizontal.
        float differenceX = Math.abs(startVertex.x() - endVertex.x());
        float differenceY = Math.abs(startVertex.y() - endVertex.y());
        horizontal = differenceX > differenceY;
    }

    private void configureRoundRect(@NonNull Matrix frameToCanvasMatrix) {
        // Only slots 0 and 1 are overwritten with the midpoint; mapPoints still maps all four
        // slots in place, but only the first two are read afterward.
        points[0] = (startVertex.x() + endVertex.x()) / 2;
        points[1] = (startVertex.y() + endVertex.y()) / 2;
        frameToCanvasMatrix.mapPoints(points);

        center.x = points[0];
        center.y = points[1];

        // The handle is sized in canvas units around the mapped midpoint, so the matrix does not
        // scale it.
        roundRect.left = center.x - (((float) appearance.edgeRoundRectWidth) / 2);
        roundRect.top = center.y - (((float) appearance.edgeRoundRectHeight) / 2);
        roundRect.right = center.x + (((float) appearance.edgeRoundRectWidth) / 2);
        roundRect.bottom = center.y + (((float) appearance.edgeRoundRectHeight) / 2);
    }

    private void drawCropEdgesOutStroke(@NonNull Canvas canvas, @NonNull Paint paint) {
        paint.setColor(appearance.edgesOutStrokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(appearance.edgesOutStrokeWidth);

        canvas.drawLines(points, paint);
    }

    private void drawEdgeInnerLine(@NonNull Canvas canvas, @NonNull Paint paint) {
        int lineColor;
        ColorStateList colorStateList = appearance.edgeColorStateList;
        int defaultColor = colorStateList.getDefaultColor();
        if (pressed) {
            lineColor = colorStateList.getColorForState(PRESSED_STATE_SET, defaultColor);
        } else {
            lineColor = defaultColor;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(appearance.edgeBorderWidth);

        canvas.drawLines(points, paint);
    }

    private void drawEdgeLine(@NonNull Canvas canvas, @NonNull Matrix frameToCanvasMatrix, @NonNull Paint paint) {
        points[0] = startVertex.x();
        points[1] = startVertex.y();
        points[2] = endVertex.x();
        points[3] = endVertex.y();

        frameToCanvasMatrix.mapPoints(points);

        // The outer stroke is drawn first so that the inner line paints over it.
        drawCropEdgesOutStroke(canvas, paint);
        drawEdgeInnerLine(canvas, paint);
    }

    private void drawRoundRect(@NonNull Canvas canvas, @NonNull Matrix frameToCanvasMatrix, @NonNull Paint paint) {
        configureRoundRect(frameToCanvasMatrix);
        // atan2 receives the x difference first, so the angle is measured from the y axis, and 90
        // minus it lays the handle's width along the edge. For start (0,0) and end (10,0),
        // atan2(-10,0) is -90 degrees and the rotation is 180; for end (0,10), atan2(0,-10) is 180
        // degrees and the rotation is -90.
        float angle = (float) Math.atan2(startVertex.x() - endVertex.x(), startVertex.y() - endVertex.y());
        angle = 90 - (float) Math.toDegrees(angle);

        canvas.save();

        canvas.rotate(angle, center.x, center.y);
        drawRoundRectFill(canvas, paint);
        drawRoundRectStroke(canvas, paint);

        canvas.restore();
    }

    private void drawRoundRectFill(@NonNull Canvas canvas, @NonNull Paint paint) {
        paint.setColor(appearance.edgeRoundRectFillColor);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRoundRect(roundRect, appearance.edgeRoundRectRoundRadius, appearance.edgeRoundRectRoundRadius, paint);
    }

    private void drawRoundRectStroke(@NonNull Canvas canvas, @NonNull Paint paint) {
        paint.setColor(appearance.edgeRoundRectStrokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(appearance.edgeRoundRectStrokeWidth);

        canvas.drawRoundRect(roundRect, appearance.edgeRoundRectRoundRadius, appearance.edgeRoundRectRoundRadius, paint);
    }

    /**
     * Measures the distance to the infinite line through both vertices in frame coordinates, so a
     * point beyond an end that is in line with the edge still matches. If the vertices coincide,
     * the division gives infinity or NaN, and the result is false.
     */
    public boolean contains(float x, float y, int slop) {
        return GeometryUtils.getDistanceFromLine(startVertex, endVertex, x, y) <= slop;
    }

    public void draw(@NonNull Canvas canvas, @NonNull Matrix frameToCanvasMatrix, @NonNull Paint paint) {
        drawEdgeLine(canvas, frameToCanvasMatrix, paint);
        drawRoundRect(canvas, frameToCanvasMatrix, paint);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Edge edge = (Edge) o;

        return startVertex.equals(edge.startVertex) && endVertex.equals(edge.endVertex) && horizontal == edge.horizontal;

    }

    @NonNull
    public Vertex getEndVertex() {
        return endVertex;
    }

    @NonNull
    public Vertex getStartVertex() {
        return startVertex;
    }

    @Override
    public int hashCode() {
        int result = startVertex.hashCode();
        result = 31 * result + endVertex.hashCode();
        result = 31 * result + (horizontal ? 1 : 0);
        return result;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        startVertex.setPressed(pressed);
        endVertex.setPressed(pressed);
    }

    /**
     * Both Vertex objects move by the same offset, so any other holder of these objects sees the
     * new positions.
     */
    public void translate(float dx, float dy) {
        startVertex.translate(dx, dy);
        endVertex.translate(dx, dy);
    }
}
