package com.qualevik.fido.client.sdk.core;

/**
 * Client operation whose authentication UI can be cancelled.
 */
public interface IUafCancellableClientOperation extends IUafClientOperation {

    /**
     * Method used to cancel the authentication UI.
     */
    void cancelAuthenticationUI();

}
