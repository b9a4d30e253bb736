package com.drabelio.zeta.task.style;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.drabelio.zeta.core.config.ClientConfigManager;
import com.mpaas.android.verify.zeta.R;

/**
 * Backgrounds of the title bar of the document page.
 */
public class TitleBarStyles {

    private static int color(int id) {
        return ClientConfigManager.getInstance().getContext().getResources().getColor(id);
    }

    /** plain background with a one pixel line at the bottom */
    public static Drawable withLineBackground() {
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{
                new ColorDrawable(color(R.color.zeta_title_bar_line)),
                new ColorDrawable(color(R.color.zeta_title_bar_background))});
        drawable.setLayerInset(1, 0, 0, 0, 1);
        return drawable;
    }

    public static Drawable plainBackground() {
        return new ColorDrawable(color(R.color.zeta_title_bar_background));
    }
}
