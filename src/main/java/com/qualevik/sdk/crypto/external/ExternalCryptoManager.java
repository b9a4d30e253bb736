package com.qualevik.sdk.crypto.external;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.hypr.crypto.TrustedCommand;
import com.qualevik.sdk.crypto.CryptoInitializer;
import com.qualevik.sdk.crypto.exception.CryptoImplementationNotAvailableException;

/**
 * Connection to the external (TEE) crypto framework.
 */
public class ExternalCryptoManager {

    public static final String LOG_TAG = "DAON-TEE";
    public static final String LOGGING_KEY = "com.qualevik.sdk.tee.logging";

    private static final ExternalCryptoManager INSTANCE = new ExternalCryptoManager();

    private boolean initialized;
    private boolean loggingEnabled;
    private TrustedCommand trustCommand;

    private ExternalCryptoManager() {}

    public static ExternalCryptoManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Bundle options, CryptoInitializer.InitCallback callback) {
        initialized = false;
        trustCommand = null;
        loggingEnabled = options != null && options.getBoolean(LOGGING_KEY, false);
        try {
            trustCommand = TrustedCommand.connect(context);
            initialized = true;
            callback.onResult(null);
        } catch (Exception e) {
            if (loggingEnabled) {
                Log.d(LOG_TAG, "Failed to connect to the TEE service: " + e.getMessage());
            }
            callback.onResult(e);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * @return true if the framework is connected and can run trusted commands on this device.
     */
    public boolean isCompatible() {
        return initialized && trustCommand != null;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public TrustedCommand getTrustCommand() throws CryptoImplementationNotAvailableException {
        if (trustCommand == null) {
            throw new CryptoImplementationNotAvailableException("The external crypto framework is not connected.");
        }
        return trustCommand;
    }
}
