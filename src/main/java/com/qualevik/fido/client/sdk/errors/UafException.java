package com.qualevik.fido.client.sdk.errors;

/** A UAF request could not be built or processed. */
public class UafException extends Exception {
    private static final long serialVersionUID = 1L;

    public UafException(String message) {
        super(message);
    }

    public UafException(String message, Throwable cause) {
        super(message, cause);
    }
}
