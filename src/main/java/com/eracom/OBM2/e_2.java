package com.eracom.OBM2;

import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * The server's E2EE public key (security/getEncryptParam {@code publicKey}: Base64 of an X.509 RSA key), read into
 * modulus {@link #a()} and public exponent {@link #b()}.
 */
public class e_2 {

    private final BigInteger modulus;
    private final BigInteger exponent;

    public e_2(String encodedKey) throws EncryptedMessageException {
        if (encodedKey == null || encodedKey.trim().isEmpty()) {
            throw new EncryptedMessageException("2: no E2EE key");
        }
        byte[] der;
        try {
            der = Base64.decode(encodedKey.trim(), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new EncryptedMessageException("2: E2EE key is not Base64", e);
        }
        try {
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            modulus = key.getModulus();
            exponent = key.getPublicExponent();
        } catch (Exception e) {
            throw new EncryptedMessageException("3: E2EE key is not an RSA public key", e);
        }
    }

    /** Modulus of the key. */
    public BigInteger a() {
        return modulus;
    }

    /** Public exponent of the key. */
    public BigInteger b() {
        return exponent;
    }
}
