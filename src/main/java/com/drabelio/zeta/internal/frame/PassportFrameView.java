package com.drabelio.zeta.internal.frame;

import android.content.Context;
import android.graphics.RectF;

/**
 * Frame of a passport photo page (ID-3, 125 x 88 mm).
 */
public class PassportFrameView extends DocView {
    private static final float PASSPORT_RATIO = 88f / 125f;

    public PassportFrameView(Context context, int screenWidth, int screenHeight) {
        super(context, screenWidth, screenHeight);
    }

    @Override
    protected RectF computeRect(int width, int height, int bottomHeight) {
        return frameOfRatio(width, height, bottomHeight, PASSPORT_RATIO);
    }
}
