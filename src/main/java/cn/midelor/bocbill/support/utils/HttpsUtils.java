package cn.midelor.bocbill.support.utils;

import android.content.Context;

import cn.midelor.bocbill.ProjectApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTPS 信任证书
 */
public class HttpsUtils {
    private static final String TAG = "HttpsUtils";
    private static final Pattern PEM_CERTIFICATE = Pattern.compile(
            "-----BEGIN CERTIFICATE-----([A-Za-z0-9+/=\\s]+)-----END CERTIFICATE-----");

    private HttpsUtils() {
    }

    /**
     * 读取 assets/&lt;name&gt;.pem 里的 X.509 证书（PEM，可含多张），放入一个 KeyStore 作为唯一的信任来源。
     * 读不到证书时返回空的 KeyStore：不信任任何服务器，而不是退回系统证书。
     */
    public static KeyStore readKeyStore(String name) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        List<X509Certificate> certificates;
        try {
            certificates = readPemCertificates(ProjectApp.getAppContext(), name + ".pem");
        } catch (IOException | GeneralSecurityException e) {
            LogUtils.e(TAG, "cannot read trusted certificates " + name + ".pem: " + e);
            return keyStore;
        }
        for (int i = 0; i < certificates.size(); i++) {
            keyStore.setCertificateEntry(name + "_" + i, certificates.get(i));
        }
        if (certificates.isEmpty()) {
            LogUtils.e(TAG, "no certificate in " + name + ".pem");
        }
        return keyStore;
    }

    private static List<X509Certificate> readPemCertificates(Context context, String assetName)
            throws IOException, GeneralSecurityException {
        String pem;
        InputStream in = context.getAssets().open(assetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            pem = new String(out.toByteArray(), StandardCharsets.US_ASCII);
        } finally {
            in.close();
        }
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        List<X509Certificate> certificates = new ArrayList<>();
        Matcher matcher = PEM_CERTIFICATE.matcher(pem);
        while (matcher.find()) {
            byte[] der = Base64.decode(matcher.group(1));
            Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(der));
            certificates.add((X509Certificate) certificate);
        }
        return certificates;
    }
}
