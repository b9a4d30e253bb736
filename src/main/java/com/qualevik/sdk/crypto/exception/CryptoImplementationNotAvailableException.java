package com.qualevik.sdk.crypto.exception;

/**
 * Thrown when a crypto implementation (e.g. the external TEE framework) cannot be used on this device.
 */
public class CryptoImplementationNotAvailableException extends Exception {

    public CryptoImplementationNotAvailableException(String message) {
        super(message);
    }
}
