/*
 * Runs messages on a background HandlerThread created on first use, handing each one to the
 * subclass's doInBackground on that thread, one at a time in looper order. post and postDelayed
 * start the thread when needed. shutdown drops pending messages and quits the thread, and a later
 * post starts a fresh one. A single lock guards the thread and handler fields, so these calls may
 * come from any thread.
 */
package com.mitavik.mobile.uicomponents.internal.ui.boundary;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.concurrent.locks.ReentrantLock;

abstract class AsyncQueue {

    @NonNull
    private final ReentrantLock mReentrantLock = new ReentrantLock();

    @NonNull
    private final String mThreadName;

    /**
     * Non-null exactly when mBackgroundHandler is; both are set and cleared together.
     */
    private HandlerThread mThread;

    private Handler mBackgroundHandler;

    public AsyncQueue(@NonNull String threadName) {
        mThreadName = threadName;
    }

    private void startThreadIfNeeded() {
        // The handler doubles as the running flag; callers hold the lock.
        if (mBackgroundHandler == null) {
            mThread = new HandlerThread(mThreadName, Process.THREAD_PRIORITY_BACKGROUND);
            mThread.start();
            mBackgroundHandler = new Handler(mThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message message) {
                    doInBackground(message);
                }
            };
        }
    }

    private void stopThreadAndCancelMessagesIfNeeded() {
        if (mBackgroundHandler != null) {
            // A null token removes every pending message and callback; a message already being
            // handled still runs to the end, because quit does not wait for it.
            mBackgroundHandler.removeCallbacksAndMessages(null);
            mThread.quit();
            mThread = null;
            mBackgroundHandler = null;
        }
    }

    public void post(@NonNull Message message) {
        postDelayed(message, 0);
    }

    public void postDelayed(@NonNull Message message, long delayMillis) {
        try {
            mReentrantLock.lock();
            startThreadIfNeeded();
            // A Message can be queued only once, so each call needs a fresh one, such as one from
            // Message.obtain().
            mBackgroundHandler.sendMessageDelayed(message, delayMillis);
        } finally {
            mReentrantLock.unlock();
        }
    }

    public void removeMessage(int what) {
        try {
            mReentrantLock.lock();
            // Before the first post or after shutdown, this does nothing and does not start the
            // thread.
            if (mBackgroundHandler != null) {
                mBackgroundHandler.removeMessages(what);
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

    public void shutdown() {
        try {
            mReentrantLock.lock();
            stopThreadAndCancelMessagesIfNeeded();
        } finally {
            mReentrantLock.unlock();
        }
    }

    /**
     * Runs only on the background thread; slow work here delays every later message.
     */
    @WorkerThread
    public abstract void doInBackground(@NonNull Message message);
}
