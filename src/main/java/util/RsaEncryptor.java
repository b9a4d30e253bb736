package util;

import android.content.Context;

import com.alrodor.sdklibrary.bean.ApiBuilder;
import com.alrodor.sdklibrary.bean.IdvRequestData;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.crypto.Cipher;

import app.net.HttpClientManager;
import app.request.IdvApiClient;

/**
 * Encrypts the one-time AES key of an upload for the IDV server: RSA/ECB/PKCS1Padding under the public key of the
 * server certificate the IDV network layer trusts ({@link HttpClientManager#setCertificates}), so only the holder of
 * that certificate's private key can read the pictures.
 */
public class RsaEncryptor {

    private RsaEncryptor() {
    }

    /** the encrypted key, or null (no valid RSA certificate, or the cipher failed; written to the IDV journal) */
    public static byte[] encrypt(Context context, byte[] data, IdvRequestData requestData) {
        try {
            PublicKey key = serverKey();
            if (key == null) {
                throw new IllegalStateException("no valid RSA server certificate");
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            if (requestData != null) {
                IdvApiClient.getInstance().sendJournalLog(ApiBuilder.build().param(requestData).context(context).command(100),
                        "rsa encrypt error: " + e);
            }
            return null;
        }
    }

    private static PublicKey serverKey() {
        Certificate[] certificates = HttpClientManager.getInstance().getCertificates();
        if (certificates == null) {
            return null;
        }
        for (Certificate certificate : certificates) {
            if (certificate instanceof X509Certificate
                    && "RSA".equals(certificate.getPublicKey().getAlgorithm())
                    && ((X509Certificate) certificate).getNotAfter().after(new Date())) {
                return certificate.getPublicKey();
            }
        }
        return null;
    }
}
