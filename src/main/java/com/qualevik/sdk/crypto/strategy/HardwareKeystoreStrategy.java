package com.qualevik.sdk.crypto.strategy;

import com.qualevik.sdk.crypto.CryptoInitializer;

/**
 * AndroidKeyStore keys held in secure hardware.
 */
public class HardwareKeystoreStrategy extends LocalKeystoreStrategy {

    public HardwareKeystoreStrategy() {
        super("HardwareKeystore");
    }

    protected HardwareKeystoreStrategy(String type) {
        super(type);
    }

    @Override
    public boolean isAvailable() {
        return DeviceCapabilities.isAtLeastM() && CryptoInitializer.getInstance().isHardwareSupported();
    }
}
