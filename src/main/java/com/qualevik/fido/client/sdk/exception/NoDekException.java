/*
 * Unchecked exception that PiiDataEncryptor throws when its init parameters hold no "dek" bytes.
 */
package com.qualevik.fido.client.sdk.exception;

public class NoDekException extends RuntimeException {

    public NoDekException(String message) {
        super(message);
    }
}
