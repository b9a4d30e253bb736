package com.dalsabex.libproject.progressHUD;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loading indicator of the FRP screens (a dimmed, optionally cancellable dialog with a spinner). Built with
 * {@code c(context).d(style).h(cancellable).b(speed).g(dim)}, shown with {@code k()}, dismissed with {@code e()}.
 */
public class CwProgressHUD {

    /** kinds of the indicator */
    public enum Style {
        /** spinning wheel, no progress value */
        SPIN_INDETERMINATE
    }

    private final Context context;
    private Dialog dialog;
    private Style style = Style.SPIN_INDETERMINATE;
    private boolean cancellable;
    private int animationSpeed = 1;
    private float dimAmount;

    private CwProgressHUD(Context context) {
        this.context = context;
    }

    /** create */
    public static CwProgressHUD c(Context context) {
        return new CwProgressHUD(context);
    }

    /** style */
    public CwProgressHUD d(Style style) {
        this.style = style;
        return this;
    }

    /** cancellable by back / outside touch */
    public CwProgressHUD h(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /** animation speed (1 normal, higher faster) */
    public CwProgressHUD b(int speed) {
        this.animationSpeed = Math.max(1, speed);
        return this;
    }

    /** dim of the screen behind, 0 … 1 */
    public CwProgressHUD g(float dimAmount) {
        this.dimAmount = Math.max(0f, Math.min(1f, dimAmount));
        return this;
    }

    /** show */
    public CwProgressHUD k() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return this;
        }
        if (dialog == null) {
            dialog = createDialog();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    /** is showing */
    public boolean i() {
        return dialog != null && dialog.isShowing();
    }

    /** dismiss */
    public void e() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window of a finished screen is gone already
            }
        }
    }

    private Dialog createDialog() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout box = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B0000000"));
        background.setCornerRadius(10 * density);
        box.setBackground(background);
        int pad = (int) (20 * density);
        box.setPadding(pad, pad, pad, pad);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(style == Style.SPIN_INDETERMINATE);
        box.addView(spinner, new FrameLayout.LayoutParams((int) (40 * density), (int) (40 * density), Gravity.CENTER));
        d.setContentView(box);
        d.setCancelable(cancellable);
        d.setCanceledOnTouchOutside(cancellable);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = dimAmount;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return d;
    }
}
