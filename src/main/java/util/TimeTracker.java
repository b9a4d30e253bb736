package util;

import android.os.Bundle;
import android.os.SystemClock;

/** Measures how long a capture took and records it in the capture's info bundle. */
public class TimeTracker {

    private final String key;
    private long startTime;

    public TimeTracker(String key) {
        this.key = key;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    /** Puts the milliseconds since {@link #start()} under this tracker's key. */
    public void record(Bundle info) {
        if (info != null && startTime != 0) {
            info.putLong(key, SystemClock.elapsedRealtime() - startTime);
        }
    }
}
