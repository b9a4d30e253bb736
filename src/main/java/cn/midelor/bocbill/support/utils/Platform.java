package cn.midelor.bocbill.support.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 把回调切换到主线程执行
 */
public class Platform {
    private static final Platform PLATFORM = new Platform();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Platform() {
    }

    public static Platform get() {
        return PLATFORM;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
