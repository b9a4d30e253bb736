// Stand-in for HYPR TEE crypto (com.hypr.crypto.TrustedCommand): the proprietary TEE SDK and its trusted app are not
// available, so this stand-in reports an absent TEE service and refuses to connect.
package com.hypr.crypto;

import android.content.Context;

import java.security.PublicKey;

/**
 * Commands executed by the trusted application in the TEE.
 */
public abstract class TrustedCommand {

    /**
     * @return true if the TEE service is present on this device. No TEE service exists here.
     */
    public static boolean isServiceAvailable() {
        return false;
    }

    /**
     * Connect to the TEE service.
     *
     * @throws TrustedCommandException always: the service is not present.
     */
    public static TrustedCommand connect(Context context) throws TrustedCommandException {
        throw new TrustedCommandException("HYPR TEE service is not available on this device");
    }

    public abstract boolean exists(String alias) throws TrustedCommandException;

    public abstract void generateKeyPair(ParamSpec spec) throws TrustedCommandException;

    public abstract PublicKey getPublicKey(ParamSpec spec) throws TrustedCommandException;

    public abstract byte[] sign(ParamSpec spec, byte[] data) throws TrustedCommandException;

    public abstract boolean delete(String alias) throws TrustedCommandException;
}
