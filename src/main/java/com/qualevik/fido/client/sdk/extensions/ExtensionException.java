/*
 * Unchecked exception for extension handling, built either empty or with a message and a cause.
 */
package com.qualevik.fido.client.sdk.extensions;

public class ExtensionException extends RuntimeException {
    public ExtensionException() {
        super();
    }
    public ExtensionException(String message, Throwable cause) {
        super(message, cause);
    }
}
