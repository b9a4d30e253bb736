package com.qualevik.sdk.crypto.strategy;

/**
 * Software keys on platforms without the AndroidKeyStore key generation API (before M).
 */
public class SoftwareNoKeystoreStrategy extends LocalKeystoreStrategy {

    public SoftwareNoKeystoreStrategy() {
        super("SoftwareNoKeystore");
    }

    @Override
    public boolean isAvailable() {
        return !DeviceCapabilities.isAtLeastM();
    }
}
