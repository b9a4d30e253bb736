package logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug trace of the device (fingerprint / key store) layer. Active while the SDK log is enabled;
 * lines go to logcat and to an in-memory trace that {@link #clear()} empties.
 */
public class DebugLogger {

    private static final String TAG = "QualevikDevice";
    private static final int MAX_LINES = 200;
    private static final List<String> lines = new ArrayList<>();

    private DebugLogger() {
    }

    public static boolean isEnabled() {
        return Logger.isEnabled();
    }

    public static void log(String message) {
        if (!isEnabled()) {
            return;
        }
        Log.d(TAG, String.valueOf(message));
        synchronized (lines) {
            if (lines.size() == MAX_LINES) {
                lines.remove(0);
            }
            lines.add(String.valueOf(message));
        }
    }

    public static void clear() {
        synchronized (lines) {
            lines.clear();
        }
    }
}
