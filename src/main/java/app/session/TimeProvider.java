package app.session;

import java.util.Date;

/**
 * Source of the current time for the time-based (OOTP) computations.
 */
public final class TimeProvider {

    /**
     * A clock telling the current time.
     */
    public interface Clock {
        Date now();
    }

    // Device time
    private static final Clock SYSTEM_CLOCK = new Clock() {
        @Override
        public Date now() {
            return new Date(System.currentTimeMillis());
        }
    };

    private TimeProvider() {
    }

    public static Clock getClock() {
        return SYSTEM_CLOCK;
    }
}
