/*
 * Drives a single float animation on an Android Handler. startWithBase records a base and a span,
 * then frameCallback reposts itself on a 16 ms grid. Each frame reports the base plus an eased
 * value that runs from 0 up to the span, and onEnd is called once the duration has elapsed.
 * easingType picks the curve, and cancel stops further frames.
 */
package com.drabelio.zeta.face.anim;

import android.os.Handler;
import android.os.SystemClock;

public class FloatAnimator {
    private static final int FRAME_INTERVAL_MS = 16;
    public static final int TYPE_EASE_IN = 0;
    public static final int TYPE_EASE_IN_OUT = 1;
    public static final int TYPE_LINEAR = 2;

    /**
     * Holds the span passed as endVal, not an absolute target; getValue returns this span.
     */
    public float currentValue;
    private int baseValue;
    public int duration;
    private int easingType;
    /**
     * Built with the no-argument Handler constructor, so the animator must be created on a thread
     * with a Looper, and every frame runs on that thread.
     */
    public Handler handler;
    public FloatAnimatorListener listener;
    public boolean running;
    public long startTime;

    public Runnable frameCallback = new Runnable() {

        @Override
        public void run() {
             long startTime = FloatAnimator.this.startTime;
            long uptimeMillis = SystemClock.uptimeMillis() - startTime;
             int duration = FloatAnimator.this.duration;
            float easeInCubic;
            // Type 0 eases in and type 2 is linear; any other value, including TYPE_EASE_IN_OUT,
            // uses the in-out curve.
            if (getEasingType(FloatAnimator.this) == TYPE_EASE_IN) {
                easeInCubic = Easing.easeInCubic(uptimeMillis, 0.0f, currentValue, duration);
            } else if (getEasingType(FloatAnimator.this) == TYPE_LINEAR) {
                easeInCubic = Easing.linear(uptimeMillis, 0.0f, currentValue, duration);
            } else {
                easeInCubic = Easing.easeInOutCubic(uptimeMillis, 0.0f, currentValue, duration);
            }
            listener.onUpdate((getBaseValue(FloatAnimator.this) + easeInCubic));

            // The next frame lands on the next 16 ms mark after start; for example, 37 ms elapsed
            // gives start + 16*(1+2) = start + 48.
            long frameTime = startTime + 16 * (1 + ((int) (uptimeMillis / 16)));
            if (uptimeMillis < duration) {
                handler.postAtTime(this, frameTime);
            }

            if (uptimeMillis >= duration) {
                listener.onEnd();
                //mark end but not delete task
                running = false;
            }
        }
    };

    public FloatAnimator(int duration) {
        this.duration = duration;
        this.handler = new Handler();
    }

    public FloatAnimator(int duration, FloatAnimatorListener listener) {
        this.duration = duration;
        this.listener = listener;
        this.handler = new Handler();
    }

    public static int getEasingType(FloatAnimator animator){
        return animator.easingType;
    }

    private void start(long startTime, int endVal) {
        this.startTime = startTime;
        running = true;

        // The listener must be set before this point, because it is called without a null check.
        listener.onStart();

        long uptimeMillis = SystemClock.uptimeMillis();
        handler.postAtTime(frameCallback, uptimeMillis);

        currentValue = endVal;
    }

    public static int getBaseValue(FloatAnimator animator) {
        return animator.baseValue;
    }

    public float getValue() {
        return currentValue;
    }

    public void setEasingType(int easingType) {
        this.easingType = easingType;
    }

    public void startWithBase(int baseValue, int endVal) {
        this.baseValue = baseValue;
        start(SystemClock.uptimeMillis(), endVal);
    }

    public void setListener(FloatAnimatorListener listener) {
        this.listener = listener;
    }

    public boolean isFinished() {
        return !running;
    }

    public void cancel() {
        running = false;
        if (this.handler != null) {
            this.handler.removeCallbacks(this.frameCallback);
        }

    }
}
