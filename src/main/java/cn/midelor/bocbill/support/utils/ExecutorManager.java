/*
 * Holds one app-wide set of executors: a pool with one thread per available processor, a
 * single-thread queue that runs tasks one at a time in submission order, and a Handler for posting
 * to a looper thread.
 */
package cn.midelor.bocbill.support.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述：统一管理整个APP的线程
 */
public final class ExecutorManager {
    private final ExecutorService executorService;
    private final ExecutorService singleExecutorService; // 串行化任务队列，所有的任务在同一个线程中运行
    private final Handler mHandler;

    public static ExecutorManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * If the pool rejects the task, as after shutdown, it runs on a new thread instead;
     * executeBySerial drops rejected tasks.
     */
    public void execute(Runnable runnable) {
        try {
            executorService.execute(runnable);
        } catch (RejectedExecutionException e) {
            new Thread(runnable).start();
        }
    }

    /***
     * 串行化任务队列
     */
    public void executeBySerial(Runnable runnable) {
        try {
            singleExecutorService.execute(runnable);
        } catch (RejectedExecutionException e) {
            // do nothing
        }
    }

    public void runOnUIThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void shutdown() {
        executorService.shutdown();
        singleExecutorService.shutdown();
        try {
            // Waits up to ten minutes for each executor in turn, so up to twenty minutes in all;
            // an interrupt ends the wait early.
            executorService.awaitTermination(10, TimeUnit.MINUTES);
            singleExecutorService.awaitTermination(10, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // do nothing
        }
    }

    private ExecutorManager() {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        executorService = Executors.newFixedThreadPool(availableProcessors);
        singleExecutorService = Executors.newSingleThreadExecutor();
        // Bound to the looper of the thread that first calls getInstance, so runOnUIThread reaches
        // the UI thread only if that first call is made there.
        mHandler = new Handler(Looper.myLooper());
    }

    private static final class SingletonHolder {
        private static final ExecutorManager INSTANCE = new ExecutorManager();
    }
}
