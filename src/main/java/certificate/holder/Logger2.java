package certificate.holder;

public class Logger2 {
    /**
     * Accepts any tag and message, including null, and returns immediately.
     */
    public static void log(String tag, String message) {
        // Intentionally a no-op: messages are discarded.
    }
}
