/*
 * Clips every child to a rounded rectangle inside the padding, with a corner radius of half the
 * padded width, so a square view shows its children inside a circle. onSizeChanged rebuilds the
 * shared path, and drawChild applies it before each child draws.
 */
package com.drabelio.openui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ZRoundFrameLayout extends FrameLayout {

    /**
     * 绘制剪裁路径
     */
    private Path clipPath;

    public ZRoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPath();
    }

    private void initPath() {
        clipPath = new Path();
    }

    /**
     * 绘制前剪裁画布
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        canvas.clipPath(clipPath);
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * 控件大小变化时，创建剪裁的路径
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int left, top, right, bottom;
        float radius;

        RectF rect = new RectF();
        left = getPaddingLeft();
        top = getPaddingTop();
        right = w - getPaddingRight();
        bottom = h - getPaddingBottom();
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;

        // Example: a 200 by 200 view with padding 10 gives a rectangle from 10 to 190 and a radius
        // of 90, which is a full circle.
        radius = (right - left) / 2.0f;

        // 路径的矩形区域
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }
}
