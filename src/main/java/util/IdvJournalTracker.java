package util;

import android.util.Log;

/**
 * Keeps the journal number of the running IDV flow and, if the app crashes during the flow, stores the crash with
 * that number (CacheStore "crash_info"); the next flow sends it to the IDV journal.
 */
public class IdvJournalTracker implements Thread.UncaughtExceptionHandler {

    private static IdvJournalTracker instance;

    private final Thread.UncaughtExceptionHandler previous;
    private String journalNo;

    private IdvJournalTracker() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized IdvJournalTracker getInstance() {
        if (instance == null) {
            instance = new IdvJournalTracker();
        }
        return instance;
    }

    public void setJournalNo(String journalNo) {
        this.journalNo = journalNo;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            String trace = Log.getStackTraceString(throwable);
            if (trace.length() > 2000) {
                trace = trace.substring(0, 2000);
            }
            CacheStore.put("crash_info", "idvJnlNo=" + journalNo + " thread=" + thread.getName() + " " + trace);
        } catch (Throwable ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
