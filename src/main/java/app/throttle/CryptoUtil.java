package app.throttle;

import com.dalsabex.libproject.bean.ApiBuilder;
import com.dalsabex.libproject.bean.FRPBaseParams;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.frp.handler.FrpRequestHandler;

/**
 * Encrypts a face picture of the FRP flow before upload: AES/CBC/PKCS5Padding under the flow's one-time key
 * (32 characters → AES-256, or 16 → AES-128), output = 16-byte random IV followed by the cipher text. The key goes
 * to the server RSA-encrypted as the meta picture ({@link MetaUtil}).
 */
public class CryptoUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtil() {
    }

    /** the encrypted bytes, or null (the failure goes to the FRP log of {@code params}) */
    public static byte[] encrypt(byte[] data, String key, FRPBaseParams params) {
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            if (data == null || data.length == 0 || (keyBytes.length != 16 && keyBytes.length != 32)) {
                throw new IllegalArgumentException("empty picture or bad key length");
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
            if (params != null) {
                FrpRequestHandler.getInstance().sendLog(ApiBuilder.build().param(params).command(100),
                        "image encrypt error: " + e);
            }
            return null;
        }
    }
}
