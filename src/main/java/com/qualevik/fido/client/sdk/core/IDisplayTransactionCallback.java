package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Transaction;

/**
 * Callback passed to method IDisplayTransaction.<br>
 * When the transaction processing has been completed, call the onDisplayTransactionComplete method.
 *
 * @see IDisplayTransaction
 */
public interface IDisplayTransactionCallback {
    void onDisplayTransactionComplete(final Transaction transaction);

    /**
     * Failure counterpart of onDisplayTransactionComplete; only a text message is passed, with no
     * Error code.
     */
    void onDisplayTransactionFailed(final String message);
}
