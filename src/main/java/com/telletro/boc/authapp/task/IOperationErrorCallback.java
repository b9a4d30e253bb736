package com.telletro.boc.authapp.task;

import com.telletro.boc.authapp.model.Error;

/**
 * Standardised interface allowing errors to be received from asynchronous operations.
 */
public interface IOperationErrorCallback {
    /**
     * Called when the asynchronous operation encounters an error.
     * @param error The error details.
     */
    void onError(Error error);
}
