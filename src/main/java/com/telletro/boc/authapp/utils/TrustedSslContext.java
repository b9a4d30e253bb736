/*
 * Builds a lazily created, process-wide TLS SSLContext whose trust managers accept only the
 * certificates bundled under the assets folder certs. The constructor loads each .crt or .cer file
 * into an empty in-memory key store, feeds that store to the default TrustManagerFactory and
 * initialises the context with the resulting trust managers. getInstance creates the object on
 * first use under the class lock, and getSslContext returns the context. Assets are read through
 * FidoSdkManager.getAppContext(), so that context must be set before the first getInstance call.
 */
package com.telletro.boc.authapp.utils;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class TrustedSslContext {

    private static TrustedSslContext instance;

    private SSLContext sslContext;

    private TrustedSslContext() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {

        this.sslContext = SSLContext.getInstance("TLS");

        KeyStore trustedKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream creates an empty store, so system CA certificates are not
        // included.
        trustedKeyStore.load(null, null);
        CertificateFactory certFactory = CertificateFactory
                .getInstance("X.509");
        InputStream in;
        AssetManager am = FidoSdkManager.getAppContext().getAssets();
        final String assetRoot = "certs";
        String assetList[] = am.list(assetRoot);

        // trust only the certificates bundled in the assets folder
        for (int i = 0; i < assetList.length; ++i) {
            String asset = assetList[i];
            // Files with any other extension, such as readme.txt, are skipped, and so are
            // upper-case names such as CA.CRT, because endsWith is case-sensitive.
            if (!asset.endsWith(".crt") && !asset.endsWith(".cer")) {
                continue;
            }

            try {
                in = am.open(assetRoot + File.separator + asset);
                try {
                    Certificate cert = certFactory.generateCertificate(in);
                    // The alias uses the index in the full asset list, so aliases stay unique even
                    // though skipped files leave gaps, e.g. trustedCert_0 and trustedCert_2.
                    trustedKeyStore.setCertificateEntry("trustedCert_" + i, cert);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            } catch (IOException thrown) {
                // An unreadable file is skipped; a CertificateException from a malformed
                // certificate is not caught here and ends construction.
                continue;
            }
        }

        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustedKeyStore);

        // Null key managers and a null random source leave those to the provider defaults; only
        // the trust managers are customised.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    }

    public static synchronized TrustedSslContext getInstance() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        // If construction throws, instance stays null, and the next call tries again.
        if (instance == null) {
            instance = new TrustedSslContext();
        }
        return instance;
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

}
