/*
 * Draws a soft black drop shadow around a rectangle using eight GradientDrawables built once in
 * the constructor: four linear strips along the edges and four radial quarter-circles at the
 * corners. All sizes come from mRadius, which is 10dp converted with the system display density,
 * and from mDeltaY, a third of that, which shifts the pieces downward. draw is the only entry
 * point. It sets the bounds of every drawable on each call, then paints the strips before the
 * corners.
 */
package com.mitavik.mobile.uicomponents.internal.ui.cropview;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class ShadowRectDrawer {
    /**
     * Alpha of the opaque end of the corner gradients. It equals what getStartShadowColor returns
     * for a zero offset, so the corners match the vertical side strips.
     */
    private static final int DEFAULT_BLACK_ALPHA = 50;
    private final int mDeltaY;
    private GradientDrawable mLinearBottomTopGradientDrawable;
    private GradientDrawable mLinearLeftRightGradientDrawable;
    private GradientDrawable mLinearRightLeftGradientDrawable;
    private GradientDrawable mLinearTopBottomGradientDrawable;
    private GradientDrawable mRadiantLeftBottomGradientDrawable;
    private GradientDrawable mRadiantLeftTopGradientDrawable;
    private GradientDrawable mRadiantRightBottomGradientDrawable;
    private GradientDrawable mRadiantRightTopGradientDrawable;
    private final int mRadius;

    public ShadowRectDrawer() {
        // Density comes from Resources.getSystem() rather than from a Context. At density 3.0 this
        // gives 30 px, and mDeltaY becomes 10.
        mRadius = (int) (10f * Resources.getSystem().getDisplayMetrics().density); // 10dp
        mDeltaY = mRadius / 3;
        initializeLinearGradients();
        initializeRadiantGradients();
    }

    /**
     * The top strip spans t to t + mRadius + mDeltaY. The bottom strip ends at b and is 2 *
     * mDeltaY shorter. The side strips sit just outside r and l, taking their Rect top from b and
     * their Rect bottom from t, both moved down by mDeltaY.
     */
    private void drawLinearGradients(@NonNull Canvas canvas, int l, int b, int r, int t) {
        mLinearTopBottomGradientDrawable.setBounds(l, t, r, t + mRadius + mDeltaY);
        mLinearTopBottomGradientDrawable.draw(canvas);

        mLinearBottomTopGradientDrawable.setBounds(l, b - mRadius + mDeltaY, r, b);
        mLinearBottomTopGradientDrawable.draw(canvas);

        mLinearLeftRightGradientDrawable.setBounds(r, b + mDeltaY, r + mRadius, t + mDeltaY);
        mLinearLeftRightGradientDrawable.draw(canvas);

        mLinearRightLeftGradientDrawable.setBounds(l - mRadius, b + mDeltaY, l, t + mDeltaY);
        mLinearRightLeftGradientDrawable.draw(canvas);
    }

    /**
     * Each quarter-circle is an mRadius square just outside r or l, placed against an end of a
     * side strip. The t-end pieces start at t + mDeltaY, and the b-end pieces end at b + mDeltaY.
     */
    private void drawRadiantGradients(@NonNull Canvas canvas, int l, int b, int r, int t) {
        mRadiantRightBottomGradientDrawable.setBounds(r, t + mDeltaY, r + mRadius, t + mRadius + mDeltaY);
        mRadiantRightBottomGradientDrawable.draw(canvas);

        mRadiantRightTopGradientDrawable.setBounds(r, b + mDeltaY - mRadius, r + mRadius, b + mDeltaY);
        mRadiantRightTopGradientDrawable.draw(canvas);

        mRadiantLeftBottomGradientDrawable.setBounds(l - mRadius, t + mDeltaY, l, t + mRadius + mDeltaY);
        mRadiantLeftBottomGradientDrawable.draw(canvas);

        mRadiantLeftTopGradientDrawable.setBounds(l - mRadius, b + mDeltaY - mRadius, l, b + mDeltaY);
        mRadiantLeftTopGradientDrawable.draw(canvas);
    }

    /**
     * Scales the base alpha 50 by (radius + del) / radius and truncates. With radius 30, del 10
     * gives 66, del -10 gives 33, and del 0 gives exactly 50.
     */
    @ColorInt
    private int getStartShadowColor(int radius, int del) {
        int a = (int) (((float) (50 * (radius + del))) / ((float) radius));
        return Color.argb(a, 0, 0, 0);
    }

    /**
     * The strip starting at t begins darker (offset +mDeltaY) and the one ending at b begins
     * lighter (offset -mDeltaY). The side strips use the plain alpha. The second color 0 is
     * transparent, so every strip fades out completely.
     */
    private void initializeLinearGradients() {
        mLinearTopBottomGradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{getStartShadowColor(mRadius, mDeltaY), 0}
        );
        mLinearTopBottomGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mLinearBottomTopGradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{getStartShadowColor(mRadius, -mDeltaY), 0}
        );
        mLinearBottomTopGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mLinearLeftRightGradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{getStartShadowColor(mRadius, 0), 0}
        );
        mLinearLeftRightGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mLinearRightLeftGradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{getStartShadowColor(mRadius, 0), 0}
        );
        mLinearRightLeftGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    private void initializeRadiantGradients() {
        int[] iArr = new int[]{Color.argb(DEFAULT_BLACK_ALPHA, 0, 0, 0), 0};
        mRadiantRightBottomGradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                iArr
        );
        mRadiantRightBottomGradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        mRadiantRightBottomGradientDrawable.setGradientRadius(mRadius);
        // Gradient centers are fractions of the bounds, so (0, 0) is the box's top-left corner and
        // the fade of radius mRadius covers the whole square. The other three pieces use the
        // remaining corners.
        mRadiantRightBottomGradientDrawable.setGradientCenter(0f, 0f);
        mRadiantRightTopGradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                iArr
        );
        mRadiantRightTopGradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        mRadiantRightTopGradientDrawable.setGradientRadius(mRadius);
        mRadiantRightTopGradientDrawable.setGradientCenter(0f, 1f);
        mRadiantLeftBottomGradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TR_BL,
                iArr
        );
        mRadiantLeftBottomGradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        mRadiantLeftBottomGradientDrawable.setGradientRadius(mRadius);
        mRadiantLeftBottomGradientDrawable.setGradientCenter(1f, 0f);
        mRadiantLeftTopGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, iArr);
        mRadiantLeftTopGradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        mRadiantLeftTopGradientDrawable.setGradientRadius(mRadius);
        mRadiantLeftTopGradientDrawable.setGradientCenter(1f, 1f);
    }

    /**
     * The parameter order is left, bottom, right, top, which differs from Rect. Corners are drawn
     * after the strips, so they paint over any overlap.
     */
    public void draw(@NonNull Canvas canvas, int left, int bottom, int right, int top) {
        drawLinearGradients(canvas, left, bottom, right, top);
        drawRadiantGradients(canvas, left, bottom, right, top);
    }
}
