package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;

/**
 * Interface for receiving the result of registration operations.
 *
 */
public interface RegistrationCallback extends IExternalUafRegistrationCallback {

    /**
     * Signals that the registration operation has ended.
     */
    void onRegistrationComplete();

}
