package com.qualevik.fido.client.sdk.manager;

import app.uaf.embedded.DeregistrationInfo;

/**
 * Deregistration reports only success or error, with no UI callback.
 */
public interface DeregistrationOperation extends UafOperation {
    void startDeregistration(DeregistrationInfo deregistrationInfo, DeregistrationListener listener);

    /**
     * Callback interface for the results of a deregistration operation
     */
    interface DeregistrationListener {
        void onSuccess();
        void onError(com.qualevik.fido.client.sdk.core.Error error);
    }
}
