/*
 * Writes debug lines tagged with BaseActivity's simple name, as label/msg, and only after
 * setEnabled(true).
 */
package common.util;

import android.util.Log;

import launchflow.BaseActivity;

/**
 * log debug info when enabled.
 */
public class Logger2 {
    private static final String TAG = BaseActivity.class.getSimpleName();

    private static boolean enabled = false;

    public static void log(String label, String msg) {
        if (enabled)
            Log.d(TAG, String.format("%s/%s", label, msg));
    }

    public static void setEnabled(boolean en) {
        enabled = en;
    }
}
