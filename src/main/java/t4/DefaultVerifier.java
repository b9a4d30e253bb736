package t4;

import android.os.Bundle;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import app.ados.DekPreferences;

/**
 * Encrypts the capture data for the ADoS server (scheme "CDEM1"): AES-256-GCM under a fresh content key,
 * the content key wrapped with RSA-OAEP under the server's data encryption key (DEK).
 */
public class DefaultVerifier implements Verifier {

    private static final String SCHEME_ID = "CDEM1";

    @Override
    public void verify(byte[] data, byte[] extraData, Bundle extensions, Bundle result) throws Exception {
        if (data == null) {
            throw new IllegalArgumentException("No capture data");
        }
        byte[] dek = DekPreferences.getDek();
        if (dek == null) {
            throw new IllegalStateException("No ADoS data encryption key");
        }
        PublicKey serverKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(dek));

        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey contentKey = generator.generateKey();

        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);

        result.putString("capture.schemeId", SCHEME_ID);
        result.putString("capture.iv", encode(iv));
        result.putString("capture.data", encode(encrypt(contentKey, iv, data)));
        if (extraData != null) {
            byte[] extraIv = new byte[12];
            new SecureRandom().nextBytes(extraIv);
            result.putString("capture.data.verify", encode(encrypt(contentKey, extraIv, extraData)));
            result.putString("capture.iv.verify", encode(extraIv));
        }

        Cipher wrap = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        wrap.init(Cipher.ENCRYPT_MODE, serverKey);
        result.putString("capture.cdek", encode(wrap.doFinal(contentKey.getEncoded())));
        String dekId = DekPreferences.getDekId();
        if (dekId != null) {
            result.putString("capture.dekId", dekId);
        }
    }

    private static byte[] encrypt(SecretKey key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        return cipher.doFinal(data);
    }

    private static String encode(byte[] value) {
        return Base64.encodeToString(value, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
