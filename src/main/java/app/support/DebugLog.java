/*
 * Writes error logs only while debugEnabled is true, and it starts false.
 */
package app.support;

import android.util.Log;

public class DebugLog {
    private static boolean debugEnabled = false;

    public static void logError(String tag, String message) {
        if(debugEnabled)
            Log.e(tag, message);
    }
}
