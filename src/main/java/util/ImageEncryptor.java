package util;

import com.alrodor.sdklibrary.bean.ApiBuilder;
import com.alrodor.sdklibrary.bean.IdvRequestData;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.request.IdvApiClient;

/**
 * Encrypts a captured picture before upload: AES-128/CBC/PKCS5Padding under the upload's one-time key
 * ({@link EventHelper#generateKey()}), output = 16-byte random IV followed by the cipher text.
 * The key itself goes to the server RSA-encrypted ({@link RsaEncryptor}) as the meta picture.
 */
public class ImageEncryptor {

    private static final SecureRandom RANDOM = new SecureRandom();

    private ImageEncryptor() {
    }

    /** the encrypted bytes, or null (the failure is written to the IDV journal of {@code requestData}) */
    public static byte[] encrypt(byte[] data, String key, IdvRequestData requestData) {
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            if (data == null || data.length == 0 || keyBytes.length != 16) {
                throw new IllegalArgumentException("empty image or bad key length");
            }
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return out;
        } catch (Exception e) {
            if (requestData != null) {
                IdvApiClient.getInstance().sendJournalLog(ApiBuilder.build().param(requestData).command(100),
                        "image encrypt error: " + e);
            }
            return null;
        }
    }
}
