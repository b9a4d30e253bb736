package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Transaction;

/**
 * Interface implemented by transaction callback.
 */
public interface IDisplayTransaction {
    /**
     * Method invoked by the SDK to display a transaction confirmation UI.
     *
     * @param transaction The transaction to be displayed to the user.<br>
     * @param callback The callback used to inform the SDK that the transaction has been processed.<br>
     * When the transaction processing has been completed, call the onDisplayTransactionComplete method.
     */
    void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback);
}
