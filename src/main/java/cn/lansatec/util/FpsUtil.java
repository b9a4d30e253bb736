package cn.lansatec.util;

/**
 * Measures how many frames a loop handles per second and logs the rate every {@code intervalSeconds}.
 */
public class FpsUtil {

    private final String name;
    private final long intervalMs;
    private long windowStart;
    private int frames;

    public FpsUtil(String name, int intervalSeconds) {
        this.name = name;
        this.intervalMs = Math.max(1, intervalSeconds) * 1000L;
    }

    /** counts one frame */
    public void update() {
        long now = System.currentTimeMillis();
        if (windowStart == 0) {
            windowStart = now;
        }
        frames++;
        long elapsed = now - windowStart;
        if (elapsed >= intervalMs) {
            LoggerUtil.d(name, ": ", String.format(java.util.Locale.US, "%.1f fps", frames * 1000f / elapsed));
            windowStart = now;
            frames = 0;
        }
    }
}
