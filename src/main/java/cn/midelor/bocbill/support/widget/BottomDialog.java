package cn.midelor.bocbill.support.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import cn.midelor.bocbill.R;

/**
 * Dialog that sits at the bottom of the screen and slides in from below.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public void showWithBottomAnim() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_style);
        }
        show();
    }
}
