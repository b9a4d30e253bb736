package auth;

/**
 * Receives the progress of a device (fingerprint) authentication run by an {@link AuthHandler}.
 */
public interface AuthCallback {

    /**
     * A capture attempt failed (not recognised).
     *
     * @param authError number of failed attempts so far.
     */
    void onAuthError(int authError);

    /**
     * The authentication ended with an error (lockout, cancel, hardware error).
     */
    void onAuthHelp(int helpError, CharSequence info);

    /**
     * Status to show to the user: a message, or a string resource id when the message is null.
     */
    void onAuthStatus(int status, CharSequence info);

    void onAuthSucceeded();
}
