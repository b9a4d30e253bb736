package cn.midelor.bocbill.support.utils.encry;

import android.util.Log;

import cn.midelor.bocbill.support.utils.Base64;
import cn.midelor.bocbill.support.utils.LogUtils;

import session.UserSessionManager;

import java.security.MessageDigest;
import java.security.Signature;

public class EncryptUtils {
    public static final String TAG = EncryptUtils.class.getSimpleName();


    /**
     * Get a AESKey
     *
     * @return AESKey
     */
    public static String getAESKey() {
        // 16 characters, so the key passes the 16-or-32 check in AESUtils.
        return RandomUtils.getNumSmallLetter(16);
    }

    /**
     * Get digestSign
     *
     * @param encryptionData data
     * @return digestSign
     */
    public static String getDigestSign(String encryptionData) {

        // Digest algorithm SHA-256, followed by an RSA signature
        try {
            MessageDigest digest = DigestUtils.getSha256Digest();
            digest.update(encryptionData.getBytes());
            // The hash is fed to SHA256withRSA, which hashes again, so the signature covers
            // SHA-256 of this hash; SignUtils.verify repeats the same step.
            byte[] hash = digest.digest();

            // Sign this hash using the private key
            Signature rsaSign = Signature.getInstance("SHA256withRSA");

            // Takes the session's Base64 PKCS#8 private key; a missing or malformed key is caught
            // and yields null.
            rsaSign.initSign(RSAHelper.getPrivateKey(UserSessionManager.getInstance().getPrivateKey()));
            rsaSign.update(hash);
            byte[] signature = rsaSign.sign();
            return Base64.encodeBytes(signature);
        } catch (Exception e) {
            LogUtils.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * RSA encryption (split into blocks)
     *
     * @param encryptedKey data
     * @param serverKey    public key
     */
    public static String getEncryptionToken(String encryptedKey, String serverKey) {
        try {
            // Null on an empty key or any encryption failure.
            return RSAHelper.encryptPart(encryptedKey, serverKey);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));

        }
        return null;
    }
}
