package app.tee;

import com.hypr.crypto.TrustedCommand;

/**
 * Detects whether an external TEE crypto service is present on the device.
 */
public class TeeDetector {

    private TeeDetector() {}

    public static boolean isAvailable() {
        try {
            return TrustedCommand.isServiceAvailable();
        } catch (Throwable t) {
            // Framework classes missing or service broken: no TEE.
            return false;
        }
    }
}
