package com.qualevik.sdk.crypto.strategy;

import com.qualevik.sdk.crypto.CryptoInitializer;

/**
 * Hardware backed AndroidKeyStore keys with key attestation.
 */
public class AttestedHardwareKeystoreStrategy extends HardwareKeystoreStrategy {

    public AttestedHardwareKeystoreStrategy() {
        super("HardwareKeystoreAttested");
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && CryptoInitializer.getInstance().isKeyAttested();
    }
}
