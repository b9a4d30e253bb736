package auth;

import android.content.Context;
import android.os.Bundle;

import java.security.Signature;

/**
 * Base of the biometric API handlers (FingerprintManager, BiometricPrompt, Samsung Pass).
 * Subclasses drive the device API and report through {@link #getListener()}; the owner
 * (e.g. the fingerprint dialog) receives the events as an {@link AuthCallback}.
 */
public abstract class AuthHandler {

    /**
     * Events reported by the device API implementations.
     */
    public interface Listener {
        void onAttemptFailed(int failedAttempts);

        void onError(int code, CharSequence message);

        void onHelp(int code, CharSequence message);

        void onSuccess();
    }

    private final Context context;
    private AuthCallback callback;
    private Listener listener;
    private int maxAttempts = 0;
    private int flags = 0;
    private boolean authenticating = false;
    private boolean inline = false;
    private Signature signature;

    protected AuthHandler(Context context) {
        this.context = context;
    }

    public abstract void startAuthentication(Signature signature, Bundle cfg) throws SecurityException;

    public abstract void cancel(boolean byUser);

    public abstract boolean hasEnrolledFingerprints() throws SecurityException;

    public abstract boolean isHardwareAvailable() throws SecurityException;

    /**
     * Wake the sensor before the real authentication; handlers whose API needs no probe keep this no-op.
     */
    public void probeSensor(Signature signature) throws Exception {
    }

    public abstract String getProviderName();

    public Context getContext() {
        return context;
    }

    public Listener getListener() {
        return listener;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public boolean isAuthenticating() {
        return authenticating;
    }

    public void setAuthenticating(boolean authenticating) {
        this.authenticating = authenticating;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * @return true if the handler shows its own (system) UI, so the host shows none.
     */
    public boolean isInline() {
        return inline;
    }

    void setInline(boolean inline) {
        this.inline = inline;
    }

    /**
     * The signature bound to the authentication (crypto object), used when none is passed to {@link #authenticate}.
     */
    public void setSignature(Signature signature) {
        this.signature = signature;
    }

    public void setCallback(final AuthCallback callback) {
        this.callback = callback;
        if (callback == null) {
            listener = null;
            return;
        }
        listener = new Listener() {
            @Override
            public void onAttemptFailed(int failedAttempts) {
                callback.onAuthError(failedAttempts);
            }

            @Override
            public void onError(int code, CharSequence message) {
                callback.onAuthHelp(code, message);
            }

            @Override
            public void onHelp(int code, CharSequence message) {
                callback.onAuthStatus(code, message);
            }

            @Override
            public void onSuccess() {
                callback.onAuthSucceeded();
            }
        };
    }

    /**
     * @return true if the sensor exists and a fingerprint is enrolled.
     */
    public boolean isAvailable() {
        return isHardwareAvailable() && hasEnrolledFingerprints();
    }

    public void authenticate(Signature signature, Bundle cfg) {
        startAuthentication(signature != null ? signature : this.signature, cfg);
    }

    public void stop(boolean byUser) {
        if (authenticating) {
            cancel(byUser);
        }
        authenticating = false;
    }
}
