package app.sdk;

/**
 * An error reported by an embedded authenticator (code and text from the authenticator's
 * error callback), passed on as an SDK error with the same code.
 */
public class AuthenticatorError {

    private final int code;
    private final String message;

    public AuthenticatorError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /** The authenticator's text, or a generic text naming the code when it gave none. */
    public String getMessage() {
        if (message == null || message.isEmpty()) {
            return "Authenticator error " + code;
        }
        return message;
    }

    @Override
    public String toString() {
        return "Code: " + code + ", Message: " + getMessage();
    }
}
