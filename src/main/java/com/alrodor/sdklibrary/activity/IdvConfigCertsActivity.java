package com.alrodor.sdklibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import app.net.HttpClientManager;
import idv.config.IdvConfig;

/**
 * Checks the server certificates handed to the IDV SDK ({@code IdvFlowLauncher.startCertConfig}, request code 257):
 * every IDV server address of the configuration needs a certificate, not expired, whose CN is that server's host.
 * Answers RESULT_OK, or RESULT_CANCELED with "idvErrorCode" DJ019 and the server without a usable certificate.
 */
public class IdvConfigCertsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IdvConfig.INSTANCE.loadConfig(this);
        String[] urls = {IdvConfig.configValue1, IdvConfig.configValue2, IdvConfig.configValue3, IdvConfig.configValue4,
                IdvConfig.configValue5, IdvConfig.configValue6, IdvConfig.configValue7};
        Certificate[] certificates = HttpClientManager.getInstance().getCertificates();
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            String host = Uri.parse(url).getHost();
            if (!hasValidCertificate(certificates, host)) {
                Intent data = new Intent();
                data.putExtra("idvErrorCode", "DJ019");
                data.putExtra("idvErrorMsg", "Request Cert Fail：no valid certificate for " + host);
                setResult(RESULT_CANCELED, data);
                finish();
                return;
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    private static boolean hasValidCertificate(Certificate[] certificates, String host) {
        if (certificates == null || host == null) {
            return false;
        }
        Date now = new Date();
        for (Certificate certificate : certificates) {
            if (!(certificate instanceof X509Certificate)) {
                continue;
            }
            X509Certificate x509 = (X509Certificate) certificate;
            String name = x509.getSubjectX500Principal().getName();
            int cn = name.indexOf("CN=");
            if (cn < 0) {
                continue;
            }
            int end = name.indexOf(',', cn + 3);
            String commonName = end < 0 ? name.substring(cn + 3) : name.substring(cn + 3, end);
            if (host.equalsIgnoreCase(commonName) && x509.getNotAfter().after(now) && x509.getNotBefore().before(now)) {
                return true;
            }
        }
        return false;
    }
}
