package cn.midelor.bocbill.support.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import cn.midelor.bocbill.ProjectApp;

/**
 * 日志工具：只在可调试(debuggable)的包里输出日志
 */
public class LogUtils {
    private static Boolean sDebuggable;

    private LogUtils() {
    }

    public static void i(Object tag, Object msg) {
        if (isDebuggable()) {
            Log.i(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void d(Object tag, Object msg) {
        if (isDebuggable()) {
            Log.d(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void e(Object tag, Object msg) {
        if (isDebuggable()) {
            Log.e(tagOf(tag), String.valueOf(msg));
        }
    }

    private static String tagOf(Object tag) {
        if (tag == null) {
            return "BocBill";
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        return tag.getClass().getSimpleName();
    }

    private static boolean isDebuggable() {
        if (sDebuggable == null) {
            Context context = ProjectApp.getAppContext();
            if (context == null) {
                // 应用尚未创建，暂不决定
                return false;
            }
            sDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return sDebuggable;
    }
}
