package com.qualevik.sdk.crypto;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.SecretKey;

/**
 * Symmetric encrypt or decrypt interface.
 */
public interface SymmetricCipher {

    /**
     * Method to symmetric encrypt data.
     *
     * @param input The byte array which is to be encrypted.
     * @param key The secret key which will be used to perform the encryption.
     * @return The encrypted data as a byte array.
     * @throws Exception
     */
    byte[] encrypt(byte[] input, SecretKey key) throws Exception;

    /**
     * Method to symmetric decrypt data.
     *
     * @param encrypted The data which is to be decrypted.
     * @param key The secret key which will be used to perform the decryption.
     * @return The decrypted data as a byte array.
     * @throws Exception
     */
    byte[] decrypt(byte[] encrypted, SecretKey key) throws Exception;

    /**
     * Method to symmetric encrypt data in a stream.
     *
     * @param in The data which is to be encrypted.
     * @param out The stream to which the encrypted data is written.
     * @param key The secret key which will be used to perform the encryption.
     * @throws Exception
     */
    void encryptStream(InputStream in, OutputStream out, SecretKey key) throws Exception;

    /**
     * Method to symmetric decrypt data in a stream.
     *
     * @param in The data which is to be decrypted.
     * @param out The stream to which the decrypted data is written.
     * @param key The secret key which will be used to perform the decryption.
     * @throws Exception
     */
    void decryptStream(InputStream in, OutputStream out, SecretKey key) throws Exception;
}
