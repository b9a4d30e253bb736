/*
 * Tweening functions that map elapsed time t over duration onto a value moving from start to end;
 * all but easeInOutCubic clamp any overshoot to end.
 */
package com.drabelio.zeta.face.anim;

//easing style
public class Easing {
    public static float easeInCubic(float t, float start, float end, float duration) {
        float delta = (end - start);
        float progress = (t / duration);
        // For example, with start 0, end 100, duration 200 and t 100, progress 0.5 gives 100*0.125
        // = 12.5.
        float value = (delta * progress * progress * progress) + start;
        if ((delta > 0) && (value > end)) {
            value = end;
        }

        if ((delta < 0) && (value < end)) {
            value = end;
        }

        return value;
    }

    public static float easeInOutCubic(float t, float start, float end, float duration) {
        // t is rescaled so the first half runs from 0 to 1 and the second from 1 to 2; at the
        // midpoint the value is start + half.
        t /= duration / 2;
        float half = (end - start) / 2;
        if (t < 1) {
            return (half * t * t * t) + start;
        }
        t -= 2;
        return (half * ((t * t * t) + 2)) + start;
    }

    public static float linear(float t, float start, float end, float duration) {
        t = (((t / duration) * (end - start)) + start);
        if (end > start && t > end) {
            t = end;
        }
        if (end < start && t < end) {
            t = end;
        }
        return t;
    }

    public static float easeOutCubic(float t, float start, float end, float duration) {
        float delta = (end - start);
        float progress = (t / duration) - 1;
        // With start 0, end 100, duration 200 and t 100, progress -0.5 gives (1-0.125)*100 = 87.5.
        float value = ((progress * progress * progress) + 1) * delta + start;

        if ((delta > 0) && (value > end)) {
            value = end;
        }

        if ((delta < 0) && (value < end)) {
            value = end;
        }
        return value;
    }
}
