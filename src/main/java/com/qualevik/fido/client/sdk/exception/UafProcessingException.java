/*
 * Unchecked exception that carries an SDK Error code, such as the PROTOCOL_ERROR raised by
 * ExtensionStore.getBundleFor, for the caller to read back.
 */
package com.qualevik.fido.client.sdk.exception;

import com.qualevik.fido.client.sdk.core.Error;

public class UafProcessingException extends RuntimeException {

    private final Error error;

    public UafProcessingException(Error error) {
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}
