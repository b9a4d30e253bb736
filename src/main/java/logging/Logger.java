package logging;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logger of the FIDO UAF SDK. Output goes to logcat under one tag and only while
 * enabled (setting "com.qualevik.sdk.log").
 */
public class Logger {
    private static final String TAG = "QualevikFidoSdk";
    private static volatile boolean enabled = false;

    protected Logger() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void info(String message) {
        if (enabled) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void log(String message) {
        info(message);
    }

    public static void warn(String message) {
        if (enabled) {
            Log.w(TAG, String.valueOf(message));
        }
    }

    public static void error(String message) {
        if (enabled) {
            Log.e(TAG, String.valueOf(message));
        }
    }

    public static void logError(String message) {
        error(message);
    }

    /** The stack trace of a throwable as text. */
    public static String getStackTrace(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static String getStackTraceString(Throwable t) {
        return getStackTrace(t);
    }

    public static String stackTrace(Throwable t) {
        return getStackTrace(t);
    }

    public static String stackTraceOf(Throwable t) {
        return getStackTrace(t);
    }
}
