/*
 * Represents a crop-corner handle: a point in image coordinates plus a shared Appearance,
 * supporting hit testing, drawing through an image-to-canvas matrix, and in-place moves. The
 * pressed flag only selects which color draw uses.
 */
package com.mitavik.mobile.uicomponents.internal.ui.cropview;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import androidx.annotation.NonNull;

public class Vertex {
    private static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    @NonNull
    final private Appearance appearance;
    @NonNull
    final private PointF point;
    /**
     * Scratch buffer reused by draw, so mapping the point allocates nothing per frame.
     */
    final private float[] mPts = new float[2];
    private boolean pressed;

    public Vertex(@NonNull PointF point, @NonNull Appearance a) {
        this.point = point;
        appearance = a;
    }

    /**
     * Hit test against the circle radius widened by touchSlop. With vertexRadius 12 and slop 8, a
     * touch up to 20 units from the point counts. x and y must use the same coordinates as point.
     */
    public boolean contains(float x, float y, int touchSlop) {
        int cropRadius = appearance.vertexRadius + touchSlop;
        return GeometryUtils.getDistance(point.x, point.y, x, y) <= cropRadius;
    }

    /**
     * The point is mapped to canvas coordinates but vertexRadius is not, so the handle keeps its
     * size at any zoom. The paint is left with the last style and color set here.
     */
    public void draw(@NonNull Canvas canvas, @NonNull Matrix matrixCanvas2ImageView, @NonNull Paint paint) {
        mPts[0] = point.x;
        mPts[1] = point.y;
        matrixCanvas2ImageView.mapPoints(mPts);
        final float x = mPts[0];
        final float y = mPts[1];
        final ColorStateList list = appearance.vertexColorStateList;
        int vertexColor = list.getDefaultColor();
        if (pressed) {
            vertexColor = list.getColorForState(PRESSED_STATE_SET, vertexColor);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(vertexColor);
        canvas.drawCircle(x, y, appearance.vertexRadius, paint);
        if (appearance.vertexBorderWidth != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(appearance.vertexBorderWidth);
            paint.setColor(appearance.vertexBorderColor);
            canvas.drawCircle(x, y, appearance.vertexRadius, paint);
        }
    }

    /**
     * Ignores colors and the pressed flag. Because point is mutable, equals and hashCode results
     * change whenever the vertex moves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Vertex vertex = (Vertex)o;
        return point.equals(vertex.point) && appearance.vertexRadius == vertex.appearance.vertexRadius;
    }

    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = point.hashCode();
        result = PRIME * result + appearance.vertexRadius;
        return result;
    }

    public void moveTo(float x, float y) {
        point.x = x;
        point.y = y;
    }

    public void setPressed(boolean isPressed) {
        pressed = isPressed;
    }

    public void translate(float dx, float dy) {
        point.x += dx;
        point.y += dy;
    }

    public float x() {
        return point.x;
    }

    public float y() {
        return point.y;
    }

    /**
     * Copies the coordinates into a new PointF, so moving the copy leaves the source untouched.
     * The Appearance is shared.
     */
    Vertex(@NonNull Vertex o) {
        this(new PointF(o.point.x, o.point.y), o.appearance);
    }


    static class Appearance {
        public int vertexBorderColor;
        public int vertexBorderWidth;
        @NonNull
        public ColorStateList vertexColorStateList;
        public int vertexRadius;
    }
}
