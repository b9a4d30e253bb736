/*
 * Checks a Base64 SHA256withRSA signature over data against a Base64 X.509 RSA public key. It
 * returns false on a mismatch or on any exception, such as a malformed key.
 */
package cn.midelor.bocbill.support.utils.encry;

import android.util.Log;

import cn.midelor.bocbill.support.utils.Base64;

import java.security.MessageDigest;
import java.security.Signature;

public class SignUtils {
    public static boolean verify(String signature, String data, String key) {
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initVerify(RSAHelper.getPublicKey(key));
            // The data is hashed with SHA-256 first, and that hash is fed to SHA256withRSA, which
            // hashes it again. EncryptUtils.getDigestSign signs the same way, so a signature made
            // over the raw data would not verify.
            MessageDigest digest = DigestUtils.getSha256Digest();
            digest.update(data.getBytes());
            byte[] dataByte = digest.digest();
            signer.update(dataByte);
            return signer.verify(Base64.decode(signature));
        } catch (Exception e) {
            Log.e("SignUtils", Log.getStackTraceString(e));
        }
        return false;
    }
}
