package com.qualevik.sdk.crypto.impl;

import android.util.Log;

import java.security.KeyStore;
import java.security.Security;

/**
 * Loads the platform key store before the crypto SDK probes it.
 */
public class KeystoreSetup {

    private KeystoreSetup() {}

    public static void prepare() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Log.w("DAON", "AndroidKeyStore provider not present; software strategies only.");
            return;
        }
        try {
            KeyStore.getInstance("AndroidKeyStore").load(null);
        } catch (Exception e) {
            Log.w("DAON", "AndroidKeyStore could not be loaded.", e);
        }
    }
}
