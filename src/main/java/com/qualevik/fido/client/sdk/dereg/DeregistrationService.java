package com.qualevik.fido.client.sdk.dereg;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;

/**
 * Deregistration of all authenticators or of keys for a particular AAID.
 */
public interface DeregistrationService {

    /**
     * @param callback This callback must not be null.
     */
    void deregisterAll(@NonNull IUafDeregistrationCallback callback);

    /**
     * @param aaid Authenticator's AAID
     * @param keyID ID of the key to deregister
     * @param callback This callback must not be null.
     */
    void deregisterKey(String aaid, String keyID, @NonNull IUafDeregistrationCallback callback);

}
