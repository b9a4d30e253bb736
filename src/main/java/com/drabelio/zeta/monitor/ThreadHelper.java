/*
 * Static helpers for running work on the Android main thread or on a shared background pool.
 * Main-thread calls made from the main thread run inline; other calls are posted to a Handler on
 * the main looper.
 */
package com.drabelio.zeta.monitor;

import android.os.Handler;
import android.os.Looper;

import com.drabelio.zeta.core.common.Keep2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Keep2
public class ThreadHelper {
    private static final int CORE_POOL_SIZE = 4;
    private static final int KEEP_ALIVE_SECONDS = 10;
    private static final int MAX_POOL_SIZE = 32;
    /**
     * Because the queue is unbounded, the pool stays at four threads and extra tasks wait in the
     * queue; idle threads time out after ten seconds.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, MAX_POOL_SIZE, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue());

    /**
     * The delay is in milliseconds, and a null runnable is ignored.
     */
    public static void runOnMainThreadDelayed(Runnable r, long time) {
        if (r != null) {
            // Already on the main thread: run right away and ignore the delay
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                r.run();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(r, time);
            }
        }
    }

    public static void runInBackground(final Runnable r) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                r.run();
            }
        });
    }

    /**
     * From the main thread this runs synchronously before returning, and from other threads it is
     * queued with no delay.
     */
    public static void runOnMainThread(Runnable r) {
        runOnMainThreadDelayed(r, 0L);
    }
}
