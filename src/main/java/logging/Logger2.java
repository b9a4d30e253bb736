package logging;

/** The SDK logger under its second import name; same output as {@link Logger}. */
public final class Logger2 extends Logger {
    private Logger2() {
    }
}
