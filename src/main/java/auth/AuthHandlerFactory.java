package auth;

import android.content.Context;
import android.os.Build;

import biometric.BiometricPromptAuth;
import biometric.FingerprintAuth;
import biometric.SamsungPassAuth;
import logging.DebugLogger;

/**
 * Picks the biometric API handler for the device and the requested options.
 */
public class AuthHandlerFactory {

    // Use only the platform APIs (no vendor SDK).
    public static final int FLAG_PLATFORM_API_ONLY = 0x20;
    // Use the system BiometricPrompt UI where available.
    public static final int FLAG_SYSTEM_PROMPT = 0x100;

    private AuthHandlerFactory() {
    }

    /**
     * @return a handler, or null when the device offers no biometric API.
     */
    public static AuthHandler create(Context context, int flags) {
        AuthHandler handler = null;

        if ((flags & FLAG_SYSTEM_PROMPT) != 0 && Build.VERSION.SDK_INT >= 28) {
            handler = new BiometricPromptAuth(context);
            handler.setInline(true);
        }

        if (handler == null && (flags & FLAG_PLATFORM_API_ONLY) == 0) {
            try {
                SamsungPassAuth samsung = new SamsungPassAuth(context);
                if (samsung.isHardwareAvailable()) {
                    handler = samsung;
                }
            } catch (Throwable e) {
                DebugLogger.log("Samsung Pass not available: " + e.getMessage());
            }
        }

        if (handler == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            handler = new FingerprintAuth(context);
        }

        if (handler != null) {
            handler.setFlags(flags);
        }
        return handler;
    }
}
