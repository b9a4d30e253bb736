package com.qualevik.sdk.crypto.strategy;

import com.qualevik.sdk.crypto.CryptoInitializer;

/**
 * Software backed AndroidKeyStore keys with key attestation.
 */
public class AttestedSoftwareKeystoreStrategy extends SoftwareKeystoreStrategy {

    public AttestedSoftwareKeystoreStrategy() {
        super("SoftwareKeystoreAttested");
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && CryptoInitializer.getInstance().isKeyAttested();
    }
}
