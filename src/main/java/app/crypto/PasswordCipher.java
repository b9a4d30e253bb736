package app.crypto;

import com.qualevik.sdk.crypto.SymmetricCipher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/GCM cipher whose key is derived from the given key and a password (the key store alias),
 * so that every alias gets its own key: HMAC-SHA256(key, password).
 */
public class PasswordCipher implements SymmetricCipher {

    private static final int IV_LENGTH = 12;

    private final String password;

    public PasswordCipher(String password) {
        this.password = password;
    }

    private SecretKey derive(SecretKey key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getEncoded(), "HmacSHA256"));
        return new SecretKeySpec(mac.doFinal(password.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    @Override
    public byte[] encrypt(byte[] input, SecretKey key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, derive(key), new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(input);
        byte[] result = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return result;
    }

    @Override
    public byte[] decrypt(byte[] encrypted, SecretKey key) throws Exception {
        if (encrypted.length <= IV_LENGTH) {
            throw new IllegalArgumentException("Encrypted data too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, derive(key), new GCMParameterSpec(128, Arrays.copyOfRange(encrypted, 0, IV_LENGTH)));
        return cipher.doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH);
    }

    @Override
    public void encryptStream(InputStream in, OutputStream out, SecretKey key) throws Exception {
        try {
            out.write(encrypt(readAll(in), key));
        } finally {
            in.close();
            out.close();
        }
    }

    @Override
    public void decryptStream(InputStream in, OutputStream out, SecretKey key) throws Exception {
        try {
            out.write(decrypt(readAll(in), key));
        } finally {
            in.close();
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
