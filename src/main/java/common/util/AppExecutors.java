/*
 * Runs work on pooled background threads, or posts it to the Android main thread through a Handler
 * bound to the main Looper, either at once or after a delay.
 */
package common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executes tasks in the background and posts tasks onto the main thread.
 */
public class AppExecutors {
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The SynchronousQueue holds no tasks, so each task goes straight to a thread, and a new
     * thread is made whenever all are busy, with no upper bound.
     */
    private ThreadPoolExecutor backgroundExecutor = new ThreadPoolExecutor(1, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());

    public AppExecutors() {
        // Lets even the one core thread die after 60 idle seconds, so an idle pool holds no
        // threads.
        backgroundExecutor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }
}
