package com.eracom.OBM2;

/**
 * The server's E2EE key could not be read. The message starts with the numeric status ("2: ...") that
 * {@code verification.MessageVerifier.errorCodeFor} returns.
 */
public class EncryptedMessageException extends Exception {

    public EncryptedMessageException(String message) {
        super(message);
    }

    public EncryptedMessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
