package app.security.envelope;

import app.veldedex.FrameBuilder;
import app.veldedex.KeyedMessage;
import app.veldedex.Message2;
import app.veldedex.MessageCodec;
import app.veldedex.NonceSource;
import app.veldedex.SignedNonce;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Handles envelope encryption using AES for data and RSA for AES key wrapping.
 * The payload is framed before encryption when a nonce is present.
 */
public class EnvelopeEncryptor implements MessageCodec {

    private SignedNonce params;
    private SecretKey aesKey;
    private byte[] wrappedKey;
    private SecureRandom secureRandom;

    /**
     * configure or setParams must run first, otherwise params is null.
     */
    @Override
    public Message2 encode(byte[] data) {
        byte[] payload = data;

        // Frame the payload when a nonce is present
        if (params.getNonce() != null) {
            FrameBuilder frameBuilder = new FrameBuilder(payload, params);
            payload = frameBuilder.buildFrame();
        }

        // Must run before encryptAes, which reads the aesKey field rather than taking the key as
        // an argument.
        SecretKey aesKey = getOrCreateAesKey();
        // A null IV makes the cipher pick a fresh random IV for every message. That IV travels in
        // the result.
        EncryptResult encrypted = encryptAes(payload, null);
        // After the first call this returns the cached bytes until setParams clears them.
        byte[] encryptedAesKey = wrapSessionKey(aesKey, params.getPublicKey());

        return new KeyedMessage(encrypted.ciphertext, encrypted.iv, encryptedAesKey);
    }

    @Override
    public void configure(NonceSource source) {
        // A null source fails the instanceof test, and source.getClass() then throws
        // NullPointerException instead of IllegalArgumentException.
        if (!(source instanceof SignedNonce)) {
            throw new IllegalArgumentException("params illegal type. Expected: " +
                    SignedNonce.class.getName() + ". Received: " + source.getClass().getName());
        }
        setParams((SignedNonce) source);
    }

    /**
     * Encrypts data using AES in CBC mode with optional IV.
     *
     * @param data Plain text to encrypt.
     * @param iv   Initialization Vector (can be null).
     * @return Encrypted data with IV.
     */
    protected EncryptResult encryptAes(byte[] data, byte[] iv) {
        EncryptResult result = new EncryptResult();

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            if (iv == null) {
                cipher.init(Cipher.ENCRYPT_MODE, aesKey, getSecureRandom());
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
            }

            result.ciphertext = cipher.doFinal(data);
            // Reads back the IV the cipher generated when none was passed in.
            result.iv = cipher.getIV();
        } catch (Exception e) {
            throw new RuntimeException("Failed to encrypt data", e);
        }

        return result;
    }

    /**
     * Returns a cached SecureRandom instance.
     */
    protected SecureRandom getSecureRandom() {
        if (secureRandom == null) {
            secureRandom = new SecureRandom();
        }
        return secureRandom;
    }

    /**
     * Sets the SignedNonce used during frame building and encryption.
     */
    public void setParams(SignedNonce params) {
        this.params = params;
        // Clearing forces the next encode to wrap the key under the new recipient key.
        this.wrappedKey = null;
    }

    /**
     * Wraps the AES session key using the provided RSA public key.
     *
     * @param sessionKey  AES session key to encrypt.
     * @param recipientKey Recipient's RSA public key.
     * @return Encrypted session key.
     */
    protected byte[] wrapSessionKey(SecretKey sessionKey, PublicKey recipientKey) {
        // Only the null check guards the cache. Once wrapped, the sessionKey and recipientKey
        // arguments are ignored until setParams runs.
        if (wrappedKey == null) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.WRAP_MODE, recipientKey, getSecureRandom());
                wrappedKey = cipher.wrap(sessionKey);
            } catch (Exception e) {
                throw new RuntimeException("Failed to wrap session key", e);
            }
        }
        return wrappedKey;
    }

    /**
     * Returns a cached AES key generated with 256-bit strength.
     */
    protected SecretKey getOrCreateAesKey() {
        if (aesKey == null) {
            try {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                keyGenerator.init(256, getSecureRandom());
                aesKey = keyGenerator.generateKey();
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("AES algorithm not supported.", e);
            }
        }
        return aesKey;
    }

    /**
     * Holds the result of AES encryption and IV.
     */
    protected class EncryptResult {
        public byte[] ciphertext;
        public byte[] iv;
    }
}
