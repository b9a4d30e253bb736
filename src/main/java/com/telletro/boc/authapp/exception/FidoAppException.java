package com.telletro.boc.authapp.exception;

import com.telletro.boc.authapp.model.Error;

/**
 * A relying-party or FIDO result that ends the current operation.
 */
public class FidoAppException extends RuntimeException {

    private final Error error;

    public FidoAppException(Error error) {
        super(error == null ? null : error.getMessage());
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}
