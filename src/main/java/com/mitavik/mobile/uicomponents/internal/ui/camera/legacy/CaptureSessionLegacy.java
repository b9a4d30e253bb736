/*
 * Runs a still-picture capture across the main thread and one background HandlerThread, passing
 * each step to the next as a coded Message. Both handlers use this object as their
 * Handler.Callback, so the CaptureSession base class turns each message into one of the onHandle
 * methods. The picture bytes go from the main thread to the background thread to be decoded into a
 * Bitmap, and the result comes back to the main thread. From there it reaches the Callback. The
 * mAlive flag is false until alive() is called and false again after destroy(); main-thread steps
 * check it so work for a closed session is dropped.
 */
package com.mitavik.mobile.uicomponents.internal.ui.camera.legacy;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.mitavik.mobile.uicomponents.internal.ui.camera.CaptureInfo;
import com.mitavik.mobile.uicomponents.internal.ui.camera.CaptureSession;
import com.mitavik.mobile.uicomponents.internal.ui.camera.PhotoCaptureResult;
import com.mitavik.mobile.uicomponents.internal.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class CaptureSessionLegacy extends CaptureSession {

    private static final String TAG = "CaptureSessionLegacy";

    /**
     * An additional thread for running tasks that shouldn't block the UI.
     */
    private HandlerThread mBackgroundThread;

    @NonNull
    private final Callback mCallback;
    /**
     * Currently have an alive capture session?
     * Used to indicate the capture in image queue of {@link #mBackgroundThread}: if a user closed camera activity,
     * we don't need to store captured images in this session.
     */
    private final AtomicBoolean mAlive;
    /**
     * A {@link Handler} for running tasks in the background.
     */
    private Handler mBackgroundHandler;
    /**
     * A {@link Handler} for running tasks in main thread.
     */
    private final Handler mMainThreadHandler;
    /**
     * Device orientation on taking picture.
     */
    private int orientation;

    /**
     * The HandlerThread starts here, so every instance owns a live thread until destroy() quits
     * it.
     */
    CaptureSessionLegacy(@NonNull Callback callback) {
        mCallback = callback;
        // Start a background thread for some of camera operations
        mBackgroundThread = new HandlerThread(TAG);
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper(), this);
        mMainThreadHandler = new Handler(Looper.getMainLooper(), this);
        mAlive = new AtomicBoolean(false);
    }

    /**
     * Decoding runs on the background thread, never the main one. A null bitmap posts a bare
     * failure message with no payload instead of the bitmap.
     */
    private void storePictureInMemory(@NonNull CaptureInfo captureInfo) {
        Bitmap bitmap = ByteArrayToRotatedBitmapKt.getBitmapFromByteArray(captureInfo.data);
        if (bitmap != null) {
            Message.obtain(mMainThreadHandler, -1412567296, bitmap).sendToTarget();
        } else {
            Message.obtain(mMainThreadHandler, -1160712179).sendToTarget();
        }
    }

    public void alive() {
        mAlive.set(true);
    }

    /**
     * Clearing the flag first makes results already queued on the main thread drop out. Pending
     * background work is removed before the looper quits. The thread is not recreated, so the
     * session cannot be used again after this.
     */
    public void destroy() {
        mAlive.set(false);
        mBackgroundHandler.removeCallbacksAndMessages(null);
        mBackgroundThread.quitSafely();
    }

    @Override
    @MainThread
    public void onHandleCaptureError() {
        Logger.e(TAG, "Capture error");
        if (mAlive.get()) {
            mCallback.onCaptureFinished(null);
        }
    }

    @Override
    @MainThread
    public void onHandleCaptureResult(@NonNull PhotoCaptureResult result) {
        if (mAlive.get()) {
            mCallback.onCaptureFinished(result);
        }
    }

    /**
     * The orientation attached here is the field's value at the time this runs on the main thread.
     */
    @Override
    @MainThread
    public void onHandlePictureStored(@NonNull Bitmap bitmap) {
        if (!mAlive.get()) {
            Logger.w(TAG, "Picture stored, but camera session is destroyed.");
            return;
        }

        PhotoCaptureResult result = new PhotoCaptureResult(bitmap, orientation);
        Message.obtain(mMainThreadHandler, -1143079216, result).sendToTarget();
    }

    /**
     * No alive check is made here; a picture decoded after destroy() is discarded later in
     * onHandlePictureStored.
     */
    @Override
    @WorkerThread
    public void onHandleStorePicture(@NonNull CaptureInfo captureInfo) {
        storePictureInMemory(captureInfo);
    }

    @Override
    @MainThread
    public void onHandleTakePicture() {
        if (mAlive.get()) {
            mCallback.makePicture();
        }
    }

    /**
     * The orientation at the moment the shutter fires is packed with the bytes. The decode is then
     * handed to the background thread so the main thread is not blocked.
     */
    @MainThread
    public void onPictureTaken(byte[] data) {
        if (!mAlive.get()) {
            Logger.i(TAG, "Picture taken, but capture session is destroyed");
            return;
        }

        Logger.i(TAG, "Picture taken");
        CaptureInfo captureInfo = new CaptureInfo(orientation, data);
        Message.obtain(mBackgroundHandler, -791613427, captureInfo).sendToTarget();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Posting rather than calling makePicture directly defers the capture to a later main-looper
     * turn. This does nothing before alive() has been called.
     */
    @MainThread
    public void takePicture() {
        if (mAlive.get()) {
            Logger.i(TAG, "Take picture");
            Message.obtain(mMainThreadHandler, -1426006272).sendToTarget();
        }
    }

    public interface Callback {
        void makePicture();

        /**
         * Receives null when the capture failed.
         */
        void onCaptureFinished(@Nullable PhotoCaptureResult result);
    }
}
