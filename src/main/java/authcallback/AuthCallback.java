package authcallback;

/**
 * Outcome of an identity check ({@link auth.AuthManager}, the FIO flow): passed, failed (code and message) or
 * cancelled by the user. The screens implement the outcome under several names; the checks call {@link #onSuccess()}
 * and {@link #onFailed(String, String)}, and each name hands over to the next one, so whichever name a screen
 * overrides is reached.
 */
public interface AuthCallback {

    void onCancel();

    default void onSuccess() {
        onAuthorized();
    }

    default void onAuthorized() {
        onAuthSuccess();
    }

    default void onAuthSuccess() {
        onAuthPassed();
    }

    default void onAuthPassed() {
    }

    default void onFailed(String code, String message) {
        onFailure(code, message);
    }

    default void onFailure(String code, String message) {
        onError(code, message);
    }

    default void onError(String code, String message) {
        onAuthFailed(code, message);
    }

    default void onAuthFailed(String code, String message) {
        onAuthError(code, message);
    }

    default void onAuthError(String code, String message) {
    }
}
