/*
 * Wraps android.util.Log with a level check and an optional message prefix. The constructor
 * requires a non-null tag of at most 23 characters, and an empty prefix counts as none.
 */
package playservices;

import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Simple tagged logger.
 */
public final class TaggedLogger {

    private final String tag;
    private final String prefix;

    /** Provide a tag for the Log statements and an optional prefix for messages. */
    public TaggedLogger(String componentTag, String optionalMessagePrefix) {
        Preconditions.checkNotNull(componentTag, "log tag cannot be null");
        Preconditions.checkArgument(
                componentTag.length() <= 23,
                "tag \"%s\" is longer than the %d character maximum",
                componentTag,
                23);
        this.tag = componentTag;
        // Null and empty prefixes both store null, so withPrefix returns messages unchanged.
        if (optionalMessagePrefix != null && optionalMessagePrefix.length() > 0) {
            this.prefix = optionalMessagePrefix;
        } else {
            this.prefix = null;
        }
    }

    /**
     * The prefix is joined with no separator: the prefix "Auth: " and the message "ok" log "Auth:
     * ok".
     */
    private final String withPrefix(String msg) {
        return prefix == null ? msg : prefix.concat(msg);
    }

    /** @see Log#isLoggable(String, int) */
    public final boolean isLoggable(int level) {
        return Log.isLoggable(tag, level);
    }

    /** @see Log#d(String, String) */
    public final void debug(String tag, String msg) {
        // The level check uses the constructor's tag, while the line is written under the tag
        // argument, so the two can differ.
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, withPrefix(msg));
        }
    }

    /** @see Log#e(String, String) */
    public final void error(String tag, String msg) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, withPrefix(msg));
        }
    }

    /** @see Log#e(String, String, Throwable) */
    public final void errorWithCause(String tag, String msg, Throwable tr) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, withPrefix(msg), tr);
        }
    }

    /** @see Log#v(String, String) */
    public final void verbose(String tag, String msg) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tag, withPrefix(msg));
        }
    }
}
