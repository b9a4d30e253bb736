package com.qualevik.sdk.authenticator;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.qualevik.sdk.authenticator.capture.CaptureFragment;

/**
 * An embedded authenticator: captures the user (fingerprint, passcode, pattern, OTP, silent...) and
 * manages the keys that sign UAF assertions once the user has been verified.
 */
public interface Authenticator {

    /** The user verification method of the authenticator. */
    enum Factor {
        FINGERPRINT, PASSCODE, PATTERN, FACE, VOICE, EYE, HAND, OTP, SILENT
    }

    /** STANDARD: verified on the device; ADOS: capture data verified on the server. */
    enum Type {
        STANDARD, ADOS
    }

    enum Lock {
        UNLOCKED, TEMPORARY, PERMANENT
    }

    /** Where keys (or the matcher) are protected. */
    enum Protection {
        SOFTWARE, HARDWARE, TEE
    }

    /** A candidate key for authentication and the key store holding it. */
    class AuthenticatorOption {

        private final String key;
        private final String keyStore;

        public AuthenticatorOption(String key, String keyStore) {
            this.key = key;
            this.keyStore = keyStore;
        }

        public String getKey() {
            return key;
        }

        public String getKeyStore() {
            return keyStore;
        }
    }

    /** Results of a registration or authentication started on the authenticator. */
    interface AuthenticatorCallback {

        /** Authentication completed: the keys that may sign. */
        void onSelect(Authenticator authenticator, String[] keys);

        /** A failed verification attempt (attempt and lock information). */
        void onProgress(Authenticator authenticator, Bundle info);

        /** Registration completed: the id of the registered key. */
        void onRegistrationSuccess(Authenticator authenticator, String id);

        void onAuthenticatorError(Authenticator authenticator, int code, String message);
    }

    /** Told once the capture UI has been closed by {@link #terminate}. */
    interface CompletionListener {
        void onComplete();
    }

    String getId();

    String getName();

    String getDescription();

    Bitmap getIcon();

    int getVersionCode();

    Factor getFactor();

    Type getType();

    boolean isSupported();

    String getKeyAlgorithm();

    String getAlgorithm();

    String getCertificateType();

    /** Protection of the signing keys. */
    Protection getProtection();

    /** Protection of the user verification (matcher). */
    Protection getMatcherProtection();

    boolean hasKey(String key, String keyStore, boolean includeExpired) throws Exception;

    byte[] getPublicKeyBytes(String key, String keyStore) throws Exception;

    byte[] sign(String key, String keyStore, byte[] data) throws Exception;

    void register(String key, Bundle extensions, AuthenticatorCallback callback) throws Exception;

    CaptureFragment createRegistration(String key, Bundle extensions, AuthenticatorCallback callback) throws Exception;

    void authenticate(AuthenticatorOption[] options, Bundle extensions, AuthenticatorCallback callback) throws Exception;

    CaptureFragment createAuthenticationFragment(AuthenticatorOption[] options, Bundle extensions, AuthenticatorCallback callback) throws Exception;

    void terminate(boolean result, Bundle bundle, CompletionListener listener);

    void cancel();

    /** Extensions gathered by the last capture. */
    Bundle getExtensions();

    long getAttempts();

    boolean isLocked();

    Lock getLockState();

    /** Unlocks with a one-time server token; false when the token was already used. */
    boolean unlock(String unlockToken) throws Exception;

    /** Allows re-enrolment with a one-time server token; false when the token was already used. */
    boolean reenrol(String reenrolToken) throws Exception;

    void reset() throws Exception;
    /** Type ("EC", "RSA") and encoding ("X.509") of the public keys this authenticator creates. */
    String getPublicKeyType();

    String getPublicKeyEncoding();

    default byte[] getPublicKey(String key, String keyStore) throws Exception {
        return getPublicKeyBytes(key, keyStore);
    }

    /** Deletes the key (and, when asked, the enrolment data). */
    void deregister(String key, String keyStore, boolean deleteEnrollment) throws Exception;

    /** Information on the key just created (e.g. "keyStoreType"), saved beside the key. */
    Bundle getKeyInfo();

    /** Data the authenticator keeps with the key used for the last signature. */
    Bundle getKeyData();

    /** Time (ms) until which the authenticator is locked, 0 when not locked. */
    long getLockedUntil();
}
