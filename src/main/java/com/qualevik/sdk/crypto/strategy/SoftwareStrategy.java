package com.qualevik.sdk.crypto.strategy;

/**
 * Keys and storage protected by a software key only; available everywhere.
 */
public class SoftwareStrategy extends LocalKeystoreStrategy {

    public SoftwareStrategy() {
        super("Software");
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
