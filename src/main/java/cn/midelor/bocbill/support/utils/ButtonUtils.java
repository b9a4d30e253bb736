package cn.midelor.bocbill.support.utils;

import android.os.SystemClock;

/**
 * 防止按钮被快速重复点击
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static final int NO_ID = -1;

    private static long lastClickTime = -1;
    private static int lastButtonId = NO_ID;

    private ButtonUtils() {
    }

    /**
     * 距上一次无编号的点击不足 1 秒时返回 true（与按编号的检查分开记录，屏幕可先按编号、再整体各检查一次）
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(NO_ID);
    }

    /**
     * 同一按钮距上一次点击不足 1 秒时返回 true
     */
    public static synchronized boolean isFastDoubleClick(int buttonId) {
        long now = SystemClock.elapsedRealtime();
        boolean sameTarget = buttonId == lastButtonId;
        if (lastClickTime >= 0 && sameTarget && now - lastClickTime < DIFF) {
            return true;
        }
        lastClickTime = now;
        lastButtonId = buttonId;
        return false;
    }
}
