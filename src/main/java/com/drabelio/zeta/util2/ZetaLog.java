/*
 * Wraps android.util.Log. Every public method first checks the client config's log switch and
 * returns silently when logging is disabled. Module-based methods tag entries "Zeta_<module>",
 * while the plain and throwable-only ones use the bare "Zeta" tag. logDebug, logInfo, logInfoPlain
 * and logVerbose also prefix the message with the calling class, method and line, taken from the
 * current stack trace.
 */
package com.drabelio.zeta.util2;

import android.util.Log;

import com.drabelio.zeta.core.config.ClientConfigManager;

public class ZetaLog {
    private static final String TAG = "Zeta";

    public static final String SDK_NAME = "Toyger";
    public static final String FACE_MODULE = "ZFace";
    public static final String BIO_MODULE = "Bio";
    public static final String HARDWARE_MODULE = "HardWare";
    public static final String BASE_MODULE = "Base";

    public static String formatCaller(StackTraceElement stackTraceElement){
        String clsName = stackTraceElement.getClassName();
        return ("[" + clsName.substring(clsName.lastIndexOf(".")+1) +"#" + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber() + "]: ");
    }

    private static String withCaller(String content){
        // frame of the code that called the public log method
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        return formatCaller(stackTraceElement) + content;
    }

    public static void logDebug(String module, final String message) {
        if (!isLogEnabled()) {
            return;
        }
        String logMessage = withCaller(message);
        Log.d(tagFor(module), logMessage);
    }

    /**
     * Unlike logDebug, the error and warning methods pass the message on without the caller
     * prefix.
     */
    public static void logError(String module, final String message, final Throwable throwable) {
        if (!isLogEnabled()) {
            return;
        }
        Log.e(tagFor(module), message, throwable);
    }

    public static void logModuleThrowable(String module, final Throwable throwable) {
        if (!isLogEnabled()) {
            return;
        }
        Log.e(tagFor(module), Log.getStackTraceString(throwable));
    }

    public static void logThrowable(final Throwable throwable) {
        if (!isLogEnabled()) {
            return;
        }
        Log.e(TAG, Log.getStackTraceString(throwable));
    }

    /**
     * Logging stays on until a config exists, so messages logged before configuration are emitted.
     */
    private static boolean isLogEnabled() {
        if (ClientConfigManager.getInstance().getConfig() != null) {
            return ClientConfigManager.getInstance().getConfig().isLogEnabled;
        }
        return true;
    }

    /**
     * For example, module "Bio" gives the tag "Zeta_Bio".
     */
    private static String tagFor(String module) {
        return (TAG + "_" + module);
    }

    public static void logErrorMessage(String module, final String message) {
        if (!isLogEnabled()) {
            return;
        }
        Log.e(tagFor(module), message);
    }

    public static void logWarn(String module, final String message, final Throwable throwable) {
        if (!isLogEnabled()) {
            return;
        }
        Log.w(tagFor(module), message, throwable);
    }

    public static void logWarnTrace(String module, final Throwable throwable) {
        if (!isLogEnabled()) {
            return;
        }
        Log.w(tagFor(module), throwable);
    }

    public static void logWarnThrowable(final Throwable throwable) {
        if (!isLogEnabled()) {
            return;
        }
        Log.w(TAG, throwable);
    }

    public static void logErrorPlain(final String message) {
        if (!isLogEnabled()) {
            return;
        }
        Log.e(TAG, message);
    }

    public static void logInfo(String module, final String message) {
        if (!isLogEnabled()) {
            return;
        }
        String logMessage = withCaller(message);
        Log.i(tagFor(module), logMessage);
    }

    public static void logInfoPlain(final String message) {
        if (!isLogEnabled()) {
            return;
        }
        String logMessage = withCaller(message);
        Log.i(TAG, logMessage);
    }

    public static void logVerbose(String module, final String message) {
        if (!isLogEnabled()) {
            return;
        }
        String logMessage = withCaller(message);
        Log.v(tagFor(module), logMessage);
    }

    public static void logWarnPlain(final String message) {
        if (!isLogEnabled()) {
            return;
        }
        Log.w(TAG, message);
    }

    public static void logWarnMessage(String module, final String message) {
        if (!isLogEnabled()) {
            return;
        }
        Log.w(tagFor(module), message);
    }
}
