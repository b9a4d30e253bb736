// Stand-in for HYPR TEE crypto (com.hypr.crypto.TrustedCommandException): the proprietary TEE SDK is not in any registry.
package com.hypr.crypto;

public class TrustedCommandException extends Exception {

    public TrustedCommandException(String message) {
        super(message);
    }
}
