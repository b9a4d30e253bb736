package util;

import android.util.Log;

/**
 * Debug log of the IDV SDK (also imported as app.common.Logger before).
 */
public class Logger {

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
