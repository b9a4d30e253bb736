package cn.midelor.bocbill.support.dialog;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that lets one click through and drops the clicks that follow it within a short interval.
 */
public abstract class OnOnlySingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 800;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View view);
}
