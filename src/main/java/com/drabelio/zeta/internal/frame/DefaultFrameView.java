package com.drabelio.zeta.internal.frame;

import android.content.Context;
import android.graphics.RectF;

/**
 * Frame of an identity card (ID-1, 85.6 x 54 mm).
 */
public class DefaultFrameView extends DocView {
    private static final float CARD_RATIO = 54f / 85.6f;

    public DefaultFrameView(Context context, int screenWidth, int screenHeight) {
        super(context, screenWidth, screenHeight);
    }

    @Override
    protected RectF computeRect(int width, int height, int bottomHeight) {
        return frameOfRatio(width, height, bottomHeight, CARD_RATIO);
    }
}
