package app.throttle;

import android.content.Context;

import com.dalsabex.libproject.bean.ApiBuilder;
import com.dalsabex.libproject.bean.FRPBaseParams;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.crypto.Cipher;

import app.frp.handler.FrpRequestHandler;
import network.NetworkHolder;

/**
 * The meta picture of an FRP upload: the flow's one-time AES key, RSA/ECB/PKCS1Padding-encrypted under the public
 * key of the server certificate the FRP network layer trusts (NetworkHolder.setCertificates).
 */
public class MetaUtil {

    private MetaUtil() {
    }

    /** the encrypted key, or null (no valid RSA certificate or the cipher failed; logged to the FRP server) */
    public static byte[] buildMetaPic(Context context, byte[] key, FRPBaseParams params) {
        try {
            PublicKey publicKey = serverKey();
            if (publicKey == null || key == null) {
                throw new IllegalStateException("no valid RSA server certificate or no key");
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(key);
        } catch (Exception e) {
            if (params != null) {
                FrpRequestHandler.getInstance().sendLog(ApiBuilder.build().param(params).context(context).command(100),
                        "rsa encrypt error: " + e);
            }
            return null;
        }
    }

    private static PublicKey serverKey() {
        Certificate[] certificates = NetworkHolder.getInstance().getCertificates();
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
