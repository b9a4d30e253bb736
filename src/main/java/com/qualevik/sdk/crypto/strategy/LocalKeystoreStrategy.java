package com.qualevik.sdk.crypto.strategy;

import android.content.Context;
import android.os.Bundle;

import app.crypto.PasswordCipher;
import com.qualevik.sdk.crypto.CryptoInitializer;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorage;
import keystore.LocalKeyStore;

import javax.crypto.SecretKey;

/**
 * Common part of the strategies that keep keys on the device ({@link LocalKeyStore}).
 */
public abstract class LocalKeystoreStrategy implements KeystoreStrategy {

    private final String type;

    protected LocalKeystoreStrategy(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The key protecting the strategy's storage and key files.
     */
    protected SecretKey getStorageKey(Context context) throws Exception {
        return CipherKeys.getOrCreateKey(context, CryptoInitializer.DEFAULT_ALGORITHM);
    }

    @Override
    public SecureKeyStore createKeystore(Context context, Bundle options) throws Exception {
        Bundle properties = options != null ? new Bundle(options) : new Bundle();
        properties.putString("keystore.property.type", type);
        return new LocalKeyStore(context, new PasswordCipher(type), getStorageKey(context), properties);
    }

    @Override
    public SecureStorage createCrypto(Context context, Bundle options) throws Exception {
        return new EncryptedFileStorage(context, getStorageKey(context), type);
    }
}
