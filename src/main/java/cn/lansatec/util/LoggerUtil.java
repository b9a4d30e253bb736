package cn.lansatec.util;

import android.util.Log;

/**
 * Log of the live-detection library (tag "CwLive"); the parts of a message are joined.
 */
public class LoggerUtil {

    private static final String TAG = "CwLive";

    private LoggerUtil() {
    }

    public static void d(String... msg) {
        Log.d(TAG, join(msg));
    }

    public static void i(String... msg) {
        Log.i(TAG, join(msg));
    }

    public static void w(String... msg) {
        Log.w(TAG, join(msg));
    }

    public static void e(String... msg) {
        Log.e(TAG, join(msg));
    }

    private static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
