package app.crypto;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES/CBC cipher. Output: 16 byte IV, ciphertext and, when a digest algorithm is set, an HMAC over IV and
 * ciphertext (encrypt-then-MAC).
 */
public class StreamCipher {

    private static final int IV_LENGTH = 16;

    private String digestAlgorithm;

    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public byte[] encrypt(byte[] data, SecretKey key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data);
        byte[] result = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return digestAlgorithm == null ? result : digest(result, key);
    }

    public byte[] decrypt(byte[] data, SecretKey key) throws Exception {
        if (digestAlgorithm != null) {
            data = verify(data, key);
        }
        if (data.length <= IV_LENGTH) {
            throw new IllegalArgumentException("Encrypted data too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    /**
     * Append an HMAC of the data computed with the key.
     */
    public byte[] digest(byte[] data, SecretKey key) throws Exception {
        byte[] tag = mac(key).doFinal(data);
        byte[] result = Arrays.copyOf(data, data.length + tag.length);
        System.arraycopy(tag, 0, result, data.length, tag.length);
        return result;
    }

    private byte[] verify(byte[] data, SecretKey key) throws Exception {
        Mac mac = mac(key);
        int tagLength = mac.getMacLength();
        if (data.length < tagLength) {
            throw new SecurityException("Data too short for its MAC");
        }
        byte[] body = Arrays.copyOfRange(data, 0, data.length - tagLength);
        byte[] tag = Arrays.copyOfRange(data, data.length - tagLength, data.length);
        if (!MessageDigest.isEqual(mac.doFinal(body), tag)) {
            throw new SecurityException("MAC check failed");
        }
        return body;
    }

    private Mac mac(SecretKey key) throws Exception {
        Mac mac = Mac.getInstance("Hmac" + digestAlgorithm.replace("-", ""));
        mac.init(key);
        return mac;
    }
}
