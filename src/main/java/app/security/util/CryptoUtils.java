package app.security.util;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Utility class for cryptographic operations like key extraction,
 * random byte generation, and SHA-256 hashing.
 */
public class CryptoUtils {

    /**
     * Extracts the public key of the first certificate in the given certificate chain JSON.
     *
     * @param jsonChain JSON string containing an array of Base64 URL encoded certificates
     * @return PublicKey object from the first certificate in the chain
     * @throws Exception if certificate parsing or decoding fails
     */
    public static PublicKey getPublicKeyFromChain(@NonNull String jsonChain) throws Exception {
        // An empty JSON array makes chainBytes[0] throw ArrayIndexOutOfBoundsException.
        byte[][] chainBytes = decodeBase64Chain(jsonChain);
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

        // Use first cert in the chain
        X509Certificate cert = (X509Certificate) certFactory.generateCertificate(
                new ByteArrayInputStream(chainBytes[0]));
        return cert.getPublicKey();
    }

    /**
     * Generates a random byte array of the given length using SHA1PRNG.
     *
     * @param length number of bytes to generate
     * @return byte array with random values
     */
    public static byte[] generateRandomBytes(int length) throws GeneralSecurityException {
        // Zero gives an empty array. A negative length throws NegativeArraySizeException.
        byte[] result = new byte[length];
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        sr.nextBytes(result);
        return result;
    }

    /**
     * Computes SHA-256 hash for the given input data.
     *
     * @param version unused
     * @param data input byte array to hash
     * @return resulting SHA-256 hash
     */
    public static byte[] sha256(short version, byte[] data) throws GeneralSecurityException {
        // The output is the same for any version value.
        return MessageDigestUtils.digest2(data, "SHA-256");
    }

    /**
     * Decodes each Base64 URL encoded certificate in the JSON array string.
     *
     * @param jsonChain JSON string containing array of base64 URL strings
     * @return array of decoded byte arrays
     */
    public static byte[][] decodeBase64Chain(@NonNull String jsonChain) {
        // The JSON must be an array of strings. Any other shape fails in Gson.
        String[] base64Chain = new Gson().fromJson(jsonChain, String[].class);
        byte[][] result = new byte[base64Chain.length][];

        int index = 0;
        for (String b64 : base64Chain) {
            // Entries are decoded one by one in array order, so result[i] matches the i-th
            // certificate.
            result[index++] = UafMessageUtils.decodeBase64URL(b64);
        }
        return result;
    }
}
