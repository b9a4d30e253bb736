package com.qualevik.sdk.crypto;

/**
 * Interface for making calls to an external key owner for the purpose of key management.
 */
public interface KeyProvider {

    /**
     * Whether the external key can be used.
     *
     * @return A boolean indicating whether the key is ready to be used.
     */
    boolean isAvailable();

    /**
     * Process data with the key, encrypting or decrypting it.
     *
     * @param data The data to be processed by the key.
     * @return The resulting output from the key operation.
     */
    byte[] process(byte[] data) throws Exception;

    /**
     * Release any key material held in memory.
     */
    void release();
}
