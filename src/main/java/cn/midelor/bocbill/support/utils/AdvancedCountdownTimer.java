package cn.midelor.bocbill.support.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 秒级倒计时，回调在主线程。
 * 按 tag（如手机号）区分的倒计时在离开页面后继续计时：再次进入同一 tag 时接着剩余时间倒数。
 */
public class AdvancedCountdownTimer {
    private static final long ONE_SECOND = 1000;
    private static final String UNTAGGED = "\u0000untagged";

    private static final AdvancedCountdownTimer INSTANCE = new AdvancedCountdownTimer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Countdown> countdowns = new HashMap<>();

    private AdvancedCountdownTimer() {
    }

    public static AdvancedCountdownTimer getInstance() {
        return INSTANCE;
    }

    /**
     * 为 tag 倒计时 seconds 秒；该 tag 的倒计时仍在进行时只更换监听器，继续原来的倒数
     */
    public void countDownEvent(final String tag, final int seconds, final OnCountDownListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    countDownEvent(tag, seconds, listener);
                }
            });
            return;
        }
        String key = tag == null ? "" : tag;
        Countdown running = countdowns.get(key);
        if (running != null && running.remainingSeconds() > 0) {
            running.listener = listener;
            running.tick();
            return;
        }
        start(key, seconds, listener);
    }

    /**
     * 开始一个新的倒计时（取代上一个未分组的倒计时）
     */
    public void startCountDown(final int seconds, final OnCountDownListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startCountDown(seconds, listener);
                }
            });
            return;
        }
        start(UNTAGGED, seconds, listener);
    }

    private void start(String key, int seconds, OnCountDownListener listener) {
        Countdown old = countdowns.remove(key);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        Countdown countdown = new Countdown(key, SystemClock.elapsedRealtime() + Math.max(0, seconds) * ONE_SECOND, listener);
        countdowns.put(key, countdown);
        countdown.tick();
    }

    private final class Countdown implements Runnable {
        final String key;
        final long endTime;
        OnCountDownListener listener;

        Countdown(String key, long endTime, OnCountDownListener listener) {
            this.key = key;
            this.endTime = endTime;
            this.listener = listener;
        }

        int remainingSeconds() {
            long left = endTime - SystemClock.elapsedRealtime();
            return left <= 0 ? 0 : (int) ((left + ONE_SECOND - 1) / ONE_SECOND);
        }

        void tick() {
            handler.removeCallbacks(this);
            int left = remainingSeconds();
            if (left <= 0) {
                countdowns.remove(key);
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            if (listener != null) {
                listener.onTick(left);
            }
            long untilNext = (endTime - SystemClock.elapsedRealtime()) - (left - 1) * ONE_SECOND;
            handler.postDelayed(this, Math.max(1, untilNext));
        }

        @Override
        public void run() {
            tick();
        }
    }

    public interface OnCountDownListener {
        void onTick(int seconds);

        void onFinish();
    }
}
