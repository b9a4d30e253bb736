/*
 * Filters log calls by a minimum severity and passes the ones that get through to five abstract
 * sinks (logVerbose, logInfo, logWarn, logDebug, logError). Each public level method has three
 * forms: message only, message plus throwable, and throwable only. The throwable forms build their
 * text with formatThrowable. A call gets through only when the current level is at or below that
 * method's constant. In that case it returns whatever the sink returns; otherwise it returns -1
 * without calling the sink.
 */
package com.drabelio.zeta.util2;

public abstract class AbstractLogger {

    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    /**
     * Minimum severity that still gets logged; starting at VERBOSE lets every method through until
     * setLevel raises it. For example, after setLevel(WARN) the warn and error methods still reach
     * their sinks, while debug and info return -1.
     */
    private int level = VERBOSE;

    public abstract int logVerbose(String lable, String msg);

    /**
     * Called only after the level check passes, so suppressed calls never format a throwable.
     */
    public abstract String formatThrowable(Throwable tr);

    public int verbose(String lable, String msg) {
        if (level <= AbstractLogger.VERBOSE) {
            return logVerbose(lable, msg);
        }
        return -1;
    }

    public int verbose(String label, String msg, Throwable tr) {
        if (level <= AbstractLogger.VERBOSE) {
            // The throwable text goes on its own line after the message.
            return logVerbose(label, msg + "\n" + formatThrowable(tr));
        }
        return -1;
    }

    public int verbose(String label, Throwable tr) {
        if (level <= AbstractLogger.VERBOSE) {
            return logVerbose(label, formatThrowable(tr));
        }
        return -1;
    }

    /**
     * Accepts only 2 through 7. ASSERT (7) is above every public method's constant, so it silences
     * all of them. An out-of-range value throws and leaves the old level in place.
     */
    public void setLevel(int level) {
        if (level < VERBOSE || level > ASSERT)
            throw new RuntimeException("The level value should between [2 , 7]");
        this.level = level;
    }

    public abstract int logInfo(String lable, String msg);

    public int info(String lable, String msg) {
        if (level <= AbstractLogger.INFO) {
            return logInfo(lable, msg);
        }
        return -1;
    }

    public int info(String label, String msg, Throwable tr) {
        if (level <= AbstractLogger.INFO) {
            return logInfo(label, msg + "\n" + formatThrowable(tr));
        }
        return -1;
    }

    public int info(String label, Throwable tr) {
        if (level <= AbstractLogger.INFO) {
            return logInfo(label, formatThrowable(tr));
        }
        return -1;
    }

    public abstract int logWarn(String lable, String msg);

    public int warn(String lable, String msg) {
        if (level <= AbstractLogger.WARN) {
            return logWarn(lable, msg);
        }
        return -1;
    }

    public int warn(String label, String msg, Throwable tr) {
        if (level <= AbstractLogger.WARN) {
            return logWarn(label, msg + "\n" + formatThrowable(tr));
        }
        return -1;
    }

    public int warn(String label, Throwable tr) {
        if (level <= AbstractLogger.WARN) {
            return logWarn(label, formatThrowable(tr));
        }
        return -1;
    }

    public abstract int logDebug(String lable, String msg);

    public int debug(String lable, String msg) {
        if (level <= AbstractLogger.DEBUG) {
            return logDebug(lable, msg);
        }
        return -1;
    }

    public int debug(String label, String msg, Throwable tr) {
        if (level <= AbstractLogger.DEBUG) {
            return logDebug(label, msg + "\n" + formatThrowable(tr));
        }
        return -1;
    }

    public int debug(String label, Throwable tr) {
        if (level <= AbstractLogger.DEBUG) {
            return logDebug(label, formatThrowable(tr));
        }
        return -1;
    }

    public abstract int logError(String lable, String msg);

    public int error(String lable, String msg) {
        if (level <= AbstractLogger.ERROR) {
            return logError(lable, msg);
        }
        return -1;
    }

    public int error(String label, String msg, Throwable tr) {
        if (level <= AbstractLogger.ERROR) {
            return logError(label, msg + "\n" + formatThrowable(tr));
        }
        return -1;
    }

    public int error(String label, Throwable tr) {
        if (level <= AbstractLogger.ERROR) {
            return logError(label, formatThrowable(tr));
        }
        return -1;
    }
}
