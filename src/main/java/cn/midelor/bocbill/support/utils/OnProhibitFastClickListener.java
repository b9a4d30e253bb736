package cn.midelor.bocbill.support.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 忽略 1 秒内重复点击的 OnClickListener
 */
public abstract class OnProhibitFastClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;

    private long lastClickTime = -1;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onFilterClick(v);
    }

    public abstract void onFilterClick(View v);
}
