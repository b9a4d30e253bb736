/*
 * Holds one process-wide OkHttp setup: a builder with 60-second connect, read and write timeouts,
 * a Handler on the main looper, and the client built from them. The client exists only after
 * setCertificates succeeds, because configureSsl is the one place that builds it. Until then
 * getClient returns null and cancelCallsByTag would fail on the null client. The installed trust
 * manager accepts a server chain only when both the platform trust store and the supplied
 * certificates accept it.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.network.JsonPostRequest;
import app.network.MultipartUploadRequest;
import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class NetworkHolder {

    private static NetworkHolder instance;
    private OkHttpClient client;
    private Handler mainHandler;
    private Certificate[] certificates;
    private OkHttpClient.Builder clientBuilder;

    private NetworkHolder() {
        new ArrayList<>();
        // Runnables posted to this handler run on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
    }

    public static NetworkHolder getInstance() {
        if (instance == null) {
            synchronized (NetworkHolder.class) {
                if (instance == null) {
                    instance = new NetworkHolder();
                }
            }
        }
        return instance;
    }

    public static JsonPostRequest newJsonPostRequest() {
        return new JsonPostRequest();
    }

    public static MultipartUploadRequest newMultipartUploadRequest() {
        return new MultipartUploadRequest();
    }

    /**
     * Both queued and running calls are checked, so a matching call is cancelled whether or not it
     * has started. A call whose request tag is null or different never matches.
     */
    public void cancelCallsByTag(String tag) {
        Dispatcher dispatcher = client.dispatcher();
        synchronized (dispatcher) {
            for (Call call : dispatcher.queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : dispatcher.runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * Keeps the array as given and rebuilds the client from it. If the SSL setup fails, the
     * previous client stays in place.
     */
    public void setCertificates(Certificate[] certificates) {
        this.certificates = certificates;
        configureSsl(clientBuilder, certificates);
    }

    /**
     * The certificates go into an empty in-memory KeyStore under the aliases "0", "1" and so on,
     * by array index, and that store feeds the dual trust manager of a TLS context. Any exception,
     * including one from a null array, is caught and null is returned without touching the client.
     */
    private SSLSocketFactory configureSsl(OkHttpClient.Builder builder, Certificate[] certificates) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            for (int cnt = 0; cnt < certificates.length; cnt++) {
                keyStore.setCertificateEntry(Integer.toString(cnt), certificates[cnt]);
            }
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            DualTrustManager trustManager = new DualTrustManager(keyStore);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            // The same trust manager is passed along with the socket factory, so the client checks
            // chains with it.
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            // Building from the shared builder means each rebuild keeps the same timeouts and
            // replaces only the SSL settings.
            client = builder.build();
            return sslContext.getSocketFactory();
        } catch (Exception e) {
        }
        return null;
    }

    public Certificate[] getCertificates() {
        return certificates;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Requires a chain to pass both the system trust store and the given certificates.
     */
    private static class DualTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager;
        private X509TrustManager customTrustManager;

        /**
         * Takes the first X509TrustManager from a factory initialised with no keystore, which uses
         * the platform default trust store, and the first one from a factory over the given
         * keystore.
         */
        public DualTrustManager(KeyStore ks) throws KeyStoreException, NoSuchAlgorithmException {
            TrustManagerFactory defaultTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            defaultTrustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = defaultTrustManagerFactory.getTrustManagers();
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
            TrustManagerFactory customTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            customTrustManagerFactory.init(ks);
            trustManagers = customTrustManagerFactory.getTrustManagers();
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    customTrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                defaultTrustManager.checkClientTrusted(chain, authType);
                customTrustManager.checkClientTrusted(chain, authType);
            } catch (CertificateException ce) {
                throw ce;
            }
        }

        /**
         * The default check runs first, and if it throws, the custom check is skipped, so a chain
         * must satisfy both.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                defaultTrustManager.checkServerTrusted(chain, authType);
                customTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException ce) {
                throw ce;
            }
        }

        /**
         * Reports only the issuers from the supplied certificates, not the platform ones.
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return customTrustManager.getAcceptedIssuers();
        }
    }
}
