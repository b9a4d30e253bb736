package com.qualevik.sdk.crypto.strategy;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorage;

/**
 * A way of holding keys (software, AndroidKeyStore, attested, external TEE) offered by the security factory.
 */
public interface KeystoreStrategy {

    /**
     * @return true if the strategy can be used on this device.
     */
    boolean isAvailable();

    /**
     * Create a key store for asymmetric keys (signing / encryption).
     */
    SecureKeyStore createKeystore(Context context, Bundle options) throws Exception;

    /**
     * Create encrypted storage for symmetric encryption of data and files.
     */
    SecureStorage createCrypto(Context context, Bundle options) throws Exception;
}
