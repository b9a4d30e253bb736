package com.qualevik.sdk.crypto;

/**
 * Encrypted storage interface.
 */
public interface SecureStorage {

    /**
     * The security type (strategy) that this implementation works under.
     *
     * @return The secure storage type (strategy) that this implementation works under.
     */
    String getType();

    /**
     * Encrypt data using the strategy.
     *
     * @param data The data which is to be encrypted.
     * @return The encrypted data as a byte array.
     * @throws Exception
     */
    byte[] encryptData(byte[] data) throws Exception;

    /**
     * Decrypt data using the strategy.
     *
     * @param data The data which is to be decrypted.
     * @return The decrypted data as a byte array.
     * @throws Exception
     */
    byte[] decryptData(byte[] data) throws Exception;

    /**
     * Reads the contents of the file with the given name. When reading a file, encrypted data will
     * automatically be decrypted.
     *
     * @param source The name of the file which is to be read.
     * @return If the file is found, then the contents of the file as a byte array. If not found null is returned.
     * @throws Exception
     */
    byte[] read(String source) throws Exception;

    /**
     * Checks if a file exists with the given name.
     *
     * @param source The name of the file which is to be checked for its existence.
     * @return true if the file exists.
     * @throws Exception
     */
    boolean exists(String source) throws Exception;

    /**
     * Removes the file with the given name.
     *
     * @param source The name of the file which is to be removed.
     * @return true if the file was removed.
     * @throws Exception
     */
    boolean remove(String source) throws Exception;

    /**
     * Writes the contents to the file with the given name. When writing the contents to the file, it
     * is automatically encrypted.
     *
     * @param source The name of the file which is to be written to.
     * @param contents A byte array containing the data to be written.
     * @throws Exception
     */
    void write(String source, byte[] contents) throws Exception;
}
