package app.security.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class providing static hashing functions using MessageDigest.
 */
public class MessageDigestUtils {

    /**
     * Computes the digest (hash) of the given input data using the specified algorithm.
     *
     * @param input The byte array to be hashed.
     * @param algorithm The algorithm name (e.g., "SHA-256").
     * @return The resulting byte array hash.
     * @throws NoSuchAlgorithmException If the specified algorithm is not found.
     */
    public static byte[] digest2(byte[] input, String algorithm)
            throws NoSuchAlgorithmException {
        // A new MessageDigest is created on each call, so concurrent callers share no digest
        // state.
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        return digest.digest(input);
    }
}
