package com.nortato.okhttp.https;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 为 OkHttp 构建 TLS 参数
 */
public class HttpsManager {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * 系统默认的证书校验（系统信任的 CA）
     */
    public static SSLParams getSSLParams() {
        return build(trustManagerOf(null));
    }

    /**
     * 只信任 keyStore 中的证书（证书绑定）；keyStore 为空时不信任任何服务器
     */
    public static SSLParams getSSLParams(KeyStore keyStore) {
        X509TrustManager trustManager;
        if (keyStore == null || isEmpty(keyStore)) {
            trustManager = new RejectAllTrustManager();
        } else {
            trustManager = trustManagerOf(keyStore);
        }
        return build(trustManager);
    }

    private static boolean isEmpty(KeyStore keyStore) {
        try {
            return keyStore.size() == 0;
        } catch (KeyStoreException e) {
            return true;
        }
    }

    private static X509TrustManager trustManagerOf(KeyStore keyStore) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
            throw new IllegalStateException("no X509TrustManager");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot create the trust manager", e);
        }
    }

    private static SSLParams build(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            SSLParams params = new SSLParams();
            params.sSLSocketFactory = sslContext.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot create the SSL context", e);
        }
    }

    /** 没有可信证书时：拒绝所有服务器证书 */
    private static class RejectAllTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("no trusted certificates");
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("no trusted certificates");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
