package com.qualevik.fido.client.sdk.dereg;

import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;

/**
 * Deregistration of keys for a particular AAID.
 */
public interface AaidDeregistrationService {

    /**
     * @param aaid Authenticator's AAID
     * @param callback Receives the deregistration result.
     */
    void deregisterAaid(String aaid, IUafDeregistrationCallback callback);
}
