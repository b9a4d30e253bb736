package com.telletro.boc.authapp.exception;

import com.telletro.boc.authapp.model.Error;

/**
 * The relying party could not be reached.
 */
public class CommunicationsException extends RuntimeException {

    private final Error error;

    public CommunicationsException(Error error) {
        super(error == null ? null : error.getMessage());
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}
