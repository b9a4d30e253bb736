package com.qualevik.sdk.crypto;

import android.os.Bundle;

import java.security.PublicKey;
import java.security.Signature;

/**
 * Interface to be implemented by a class which is to be used to perform
 * key store operations.
 * <p>
 * It provides methods to create, delete and get keys from the key store,
 * it also provides methods to sign data using these keys as well as to
 * encrypt and decrypt data using these keys.
 * <p>
 */
public interface SecureKeyStore {

    /**
     * The security type (strategy) that this implementation works under.
     *
     * @return The secure storage type (strategy) that this implementation works under.
     */
    String getType();

    /**
     * Returns true if a key with the specified UID exists in the store, returns false otherwise.
     *
     * @param uid The ID / alias / UID of the key to look up.
     * @return boolean indicating whether the key exists or not.
     * @throws Exception This will wrap exceptions thrown by the key store such as key store exceptions or
     * IO exceptions.
     */
    boolean hasKey(String uid) throws Exception;

    /**
     * Delete the existing key from the key store.
     *
     * @param uid The ID / alias / UID of the key to delete.
     * @return true if the key was deleted.
     * @throws Exception This will wrap exceptions thrown by the key store such as key store exceptions or
     * IO exceptions.
     */
    boolean deleteKey(String uid) throws Exception;

    /**
     * Create a key for operations.
     *
     * @param uid The ID / alias / UID of the key to create.
     * @param options Options for the key.
     * @throws Exception This will wrap exceptions thrown by the key store such as key store exceptions or
     * IO exceptions
     */
    void createKey(String uid, Bundle options) throws Exception;

    /**
     * Gets the public key (if applicable).
     *
     * @param uid The ID of the key which will be loaded.
     * @return The public key.
     * @throws Exception This will wrap exceptions thrown by the key store such as key store exceptions or
     * IO exceptions.
     */
    PublicKey getPublicKey2(String uid) throws Exception;

    /**
     * Sign data with the private key.
     *
     * @param uid The ID of the key to use for asymmetric signing operation.
     * @param data The data to sign.
     * @return The signature signed using asymmetric cipher private key.
     */
    byte[] sign2(String uid, byte[] data) throws Exception;

    /**
     * Get the initialized Signature instance that is ready for asymmetric operation.
     *
     * @param uid The ID / alias / UID for which a signature instance will be loaded and initialized.
     * @return The initialized signature instance.
     * @throws Exception This will wrap exceptions thrown by the key store such as key store exceptions or
     * IO exceptions.
     */
    Signature getSignature(String uid) throws Exception;

    /**
     * Gets the key data from the key store.
     *
     * @param uid The ID of the key which will be loaded.
     * @return The key data.
     * @throws Exception This will wrap exceptions thrown by the key store such as key store exceptions or
     * IO exceptions.
     */
    String getKeyData(String uid) throws Exception;

    /**
     * Encrypt the data using this key.
     *
     * @param uid The id of the key to use.
     * @return The encrypted data.
     * @throws Exception This will wrap exceptions thrown by the key store such as key store exceptions or
     * IO exceptions
     */
    byte[] encryptWithKey(String uid, byte[] data) throws Exception;

    /**
     * Decrypt the data using this key.
     *
     * @param uid The ID of the key to use.
     * @return The decrypted data.
     * @throws Exception This will wrap exceptions thrown by the key store such as key store exceptions or
     * IO exceptions.
     */
    byte[] decryptWithKey(String uid, byte[] data) throws Exception;
}
