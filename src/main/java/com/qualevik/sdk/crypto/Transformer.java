package com.qualevik.sdk.crypto;

/**
 * Generic transformation interface.
 */
public interface Transformer {

    /**
     * This method can be used to implement encryption and decryption routines.
     *
     * @param data Data to be transformed.
     * @return Transformed data.
     * @throws Exception
     */
    byte[] transform(byte[] data) throws Exception;
}
