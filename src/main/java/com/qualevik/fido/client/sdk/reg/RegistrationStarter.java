package com.qualevik.fido.client.sdk.reg;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;

/*
 * Interface to identify a class which can start a registration operation
 */
public interface RegistrationStarter {
    /**
     * Starts a registration for username, with the result delivered to callback.
     */
    void register(String username, Bundle extras, IUafRegistrationCallback callback);
    /**
     * Same as register, but it reports through the extended callback.
     */
    void registerEx(String username, Bundle extras, IUafRegistrationExCallback callback);
}
