package com.drabelio.zeta.internal.frame;

import android.content.Context;
import android.graphics.RectF;

/**
 * No frame: the document may be anywhere above the bottom bar.
 */
public class EmptyFrameView extends DocView {

    public EmptyFrameView(Context context, int screenWidth, int screenHeight) {
        super(context, screenWidth, screenHeight);
    }

    @Override
    protected RectF computeRect(int width, int height, int bottomHeight) {
        return null;
    }
}
