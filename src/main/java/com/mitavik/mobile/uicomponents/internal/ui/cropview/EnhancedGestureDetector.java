/*
 * Turns a GestureDetectorCompat into a smaller drag-oriented callback set: down, double tap,
 * scroll begin, scroll steps and up. It registers itself as both the gesture and the double-tap
 * listener and receives raw events through onTouch. It keeps its own copy of the last scroll event
 * so that each step can report the down, previous and current events together. Up, cancel, outside
 * and fling all end the scroll through dispatchUp, which frees that copy.
 */
package com.mitavik.mobile.uicomponents.internal.ui.cropview;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import java.lang.reflect.Field;

public class EnhancedGestureDetector implements View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    @NonNull
    private final GestureDetectorCompat mGestureDetector;
    @NonNull
    private final OnGestureListener mOnGestureListener;
    @Nullable
    private MotionEvent mPreviousMotionEvent;
    private static final String TAG = "EnhancedGestureDetector";
    private boolean mScrollInProgress = false;

    public interface OnGestureListener {
        boolean onDoubleTap(@NonNull MotionEvent e);

        boolean onDown(@NonNull MotionEvent e);

        boolean onScrollBegin(@NonNull MotionEvent e);

        boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, @NonNull MotionEvent e3, float distanceX, float distanceY);

        void onUp(@NonNull MotionEvent e);
    }

    public EnhancedGestureDetector(@NonNull Context context, @NonNull OnGestureListener listener) {
        mGestureDetector = new GestureDetectorCompat(context, this);
        mGestureDetector.setOnDoubleTapListener(this);
        try {
            // Zeroes a slop field looked up by name; if the field is missing or inaccessible, only
            // a warning is logged.
            Field field = mGestureDetector.getClass().getDeclaredField("mTouchSlopSquare");
            field.setAccessible(true);
            field.set(mGestureDetector, 0);
        } catch (NoSuchFieldException e) {
            Log.w(TAG, "No field found for name mTouchSlopSquare");
        } catch (IllegalAccessException e) {
            Log.w(TAG, "Failed to access to field mTouchSlopSquare");
        }
        mOnGestureListener = listener;
    }

    private void dispatchUp(MotionEvent event) {
        // Clearing the flag makes the next scroll start with onScrollBegin again, and the saved
        // copy is recycled here because this class obtained it.
        mScrollInProgress = false;
        if (mPreviousMotionEvent != null) {
            mPreviousMotionEvent.recycle();
            mPreviousMotionEvent = null;
        }
        mOnGestureListener.onUp(event);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return mOnGestureListener.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // unused event
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return mOnGestureListener.onDown(e);
    }

    /**
     * The detector reports flings while it handles ACTION_UP, after onTouch has already called
     * dispatchUp, so onUp can arrive twice, the second time with the down event.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // fling gesture is not supported
        dispatchUp(e1);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // unused gesture
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The first step only announces the start with the down event; its distances are not
        // forwarded. If onScrollBegin returns false, every later step retries it.
        if (!mScrollInProgress) {
            mScrollInProgress = mOnGestureListener.onScrollBegin(e1);
            mPreviousMotionEvent = MotionEvent.obtain(e1);
            return mScrollInProgress;
        } else {
            if (mPreviousMotionEvent == null) {
                throw new IllegalStateException("Scroll touch event has not been started.");
            }
            // The previous copy is recycled right after this call, so the listener must not keep
            // it.
            boolean result = mOnGestureListener.onScroll(e1, mPreviousMotionEvent, e2, distanceX, distanceY);
            mPreviousMotionEvent.recycle();
            mPreviousMotionEvent = MotionEvent.obtain(e2);
            return result;
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // unused gesture
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // unused event
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // unused gesture
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Up-like actions reset state before the detector sees the event.
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            dispatchUp(event);
        }
        return mGestureDetector.onTouchEvent(event);
    }

    public void setLongPressEnabled(boolean longPressEnabled) {
        mGestureDetector.setIsLongpressEnabled(longPressEnabled);
    }
}
