package com.nortato.utils;

import android.util.Log;

/**
 * 启动安全库的日志，默认关闭（NortaTo.setCanLog 打开）
 */
public class BOCLFLogUtil {

    private static boolean canLog = false;

    public static void setCanLog(boolean canLog) {
        BOCLFLogUtil.canLog = canLog;
    }

    public static void v(String tag, String msg) {
        if (canLog) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (canLog) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (canLog) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (canLog) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (canLog) Log.e(tag, String.valueOf(msg));
    }
}
