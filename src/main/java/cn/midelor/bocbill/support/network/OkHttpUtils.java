/*
 * Builds and hands out one shared OkHttp client whose TLS trust comes from a bundled key store and
 * whose connect, read and write timeouts are 75 seconds each. getInstance creates the holder
 * lazily on first use; callers then take the client from getClient.
 */
package cn.midelor.bocbill.support.network;

import cn.midelor.bocbill.support.utils.HttpsUtils;
import cn.midelor.bocbill.support.utils.Platform;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private OkHttpClient client;
    
    /**
     * The default client only serves as the source of newBuilder; the stored client is the one
     * built after the trust settings and timeouts are added.
     */
    private OkHttpUtils() {
        client = new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder();
        builder = configureSsl(builder);
        builder.connectTimeout(75, TimeUnit.SECONDS)
            .readTimeout(75, TimeUnit.SECONDS)
            .writeTimeout(75, TimeUnit.SECONDS);
        client = builder.build();
        Platform.get();
        new Gson();
    }
    
    public static OkHttpUtils getInstance() {
        // The outer check skips locking once the instance exists; the inner one, under the lock,
        // stops two threads that both saw null from each building a client.
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }
    
    public OkHttpClient getClient() {
        return client;
    }
    
    public OkHttpClient.Builder configureSsl(OkHttpClient.Builder builder2) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
            // Only certificates in the boc_certs_prd key store become trust anchors, so a server
            // whose chain leads to none of them fails the handshake.
            factory.init(
                HttpsUtils.readKeyStore("boc_certs_prd"));
            TrustManager[] trustManagers = factory.getTrustManagers();
            sslContext.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            builder2.sslSocketFactory(ssf);
            builder2.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            });
        } catch (Exception e) {
            // On any exception the error is only printed and the builder is returned as it stands,
            // so settings not yet reached keep OkHttp's defaults.
            e.printStackTrace();
        }
        return builder2;
    }
    
    /**
     * http method type
     */
    enum HttpMethodType {
        GET, POST
    }
}
