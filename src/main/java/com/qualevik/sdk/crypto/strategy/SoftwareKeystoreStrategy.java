package com.qualevik.sdk.crypto.strategy;

import com.qualevik.sdk.crypto.CryptoInitializer;

/**
 * AndroidKeyStore keys that are not backed by secure hardware.
 */
public class SoftwareKeystoreStrategy extends LocalKeystoreStrategy {

    public SoftwareKeystoreStrategy() {
        super("SoftwareKeystore");
    }

    protected SoftwareKeystoreStrategy(String type) {
        super(type);
    }

    @Override
    public boolean isAvailable() {
        return DeviceCapabilities.isAtLeastM() && !CryptoInitializer.getInstance().isHardwareSupported();
    }
}
