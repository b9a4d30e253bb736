/*
 * Animates several floats together. start stores per-entry start and end values and queues
 * frameCallback, which interpolates each entry linearly on a 16 ms grid and passes the array to
 * onUpdateArray. onEnd is called once the duration has elapsed, and cancel removes pending frames.
 */
package com.drabelio.zeta.face.anim;

import android.os.Handler;
import android.os.SystemClock;

public class FloatArrayAnimator {
    private static final int FRAME_INTERVAL_MS = 16;
    public static final int TYPE_EASE_IN = 0;
    public static final int TYPE_EASE_IN_OUT = 1;
    public static final int TYPE_LINEAR = 2;

    public int duration;
    private int easingType;
    private int frameCount;//unused
    public Handler handler;
    public FloatArrayAnimatorListener listener;
    private float[] endValues;
    public boolean running;
    public long startTime;

    private float[] startValues;

    public Runnable frameCallback = new Runnable() {
        @Override
        public void run() {
            long startTime = FloatArrayAnimator.this.startTime;
            long uptimeMillis = SystemClock.uptimeMillis() - startTime;
            int duration = FloatArrayAnimator.this.duration;
            // The output always has 8 slots, so endValues may hold at most 8 entries and
            // startValues at least as many as endValues; slots past endValues.length stay 0.
            float[] values = new float[8];
            for (int index = 0; index < FloatArrayAnimator.getEndValues(FloatArrayAnimator.this).length; index++) {
                // Each entry is clamped at its own end value once the duration is reached, so the
                // final frame reports the exact targets.
                values[index] = Easing.linear(uptimeMillis, FloatArrayAnimator.getStartValues(FloatArrayAnimator.this)[index], FloatArrayAnimator.getEndValues(FloatArrayAnimator.this)[index], duration);
            }
            FloatArrayAnimator.this.listener.onUpdateArray(values);

            // Scheduling works as in FloatAnimator; for example, 40 ms elapsed posts the next
            // frame at start + 48.
            long frameTime = startTime + 16 * (1 + ((int) (uptimeMillis / 16)));
            if (uptimeMillis < duration) {
                FloatArrayAnimator.this.handler.postAtTime(this, frameTime);
            }
            if (uptimeMillis >= duration) {
                listener.onEnd();
                running = false;
            }
        }
    };

    public FloatArrayAnimator(int duration) {
        this.duration = duration;
        this.handler = new Handler();
    }

    public FloatArrayAnimator(int duration, FloatArrayAnimatorListener listener) {
        this.duration = duration;
        this.listener = listener;
        this.handler = new Handler();
    }

    public static float[] getEndValues(FloatArrayAnimator animator) {
        return animator.endValues;
    }

    public static float[] getStartValues(FloatArrayAnimator animator) {
        return animator.startValues;
    }

    public void cancel() {
        running = false;
        if (this.handler != null) {
            this.handler.removeCallbacks(this.frameCallback);
        }
    }

    public void setEasingType(int easingType) {
        this.easingType = easingType;
    }

    public void setListener(FloatArrayAnimatorListener listener) {
        this.listener = listener;
    }

    public void start(float[] startValues, float[] endValues) {
        this.startTime = SystemClock.uptimeMillis();
        this.startValues = startValues;
        this.running = true;
        this.listener.onStart();
        long uptimeMillis = SystemClock.uptimeMillis();
        // The frame is only posted here, so when start runs on the handler's thread, endValues is
        // assigned before the first frame reads it.
        handler.postAtTime(this.frameCallback, uptimeMillis);
        this.endValues = endValues;
    }
}
