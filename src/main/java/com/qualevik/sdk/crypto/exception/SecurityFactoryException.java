package com.qualevik.sdk.crypto.exception;

/**
 * Thrown when the security factory cannot supply a key store or a secure storage.
 */
public class SecurityFactoryException extends Exception {

    public SecurityFactoryException(String message) {
        super(message);
    }

    public SecurityFactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
