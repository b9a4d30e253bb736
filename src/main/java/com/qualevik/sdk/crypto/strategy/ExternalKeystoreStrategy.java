package com.qualevik.sdk.crypto.strategy;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.crypto.CryptoInitializer;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorage;
import com.qualevik.sdk.crypto.exception.CryptoImplementationNotAvailableException;

import keystore.TeeKeyStore;

/**
 * Keys held by the external TEE crypto framework.
 */
public class ExternalKeystoreStrategy implements KeystoreStrategy {

    @Override
    public boolean isAvailable() {
        return CryptoInitializer.getInstance().isTeeEnabled();
    }

    @Override
    public SecureKeyStore createKeystore(Context context, Bundle options) throws Exception {
        return new TeeKeyStore(options);
    }

    @Override
    public SecureStorage createCrypto(Context context, Bundle options) throws Exception {
        throw new CryptoImplementationNotAvailableException("The external crypto framework does not provide secure storage.");
    }
}
