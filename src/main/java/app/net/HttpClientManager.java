/*
 * Holds one shared OkHttp setup: a builder with 60-second timeouts, a main-thread Handler, and a
 * client that is only built once certificates are supplied. setCertificates stores the array and
 * builds the client through configureTrust, whose trust manager accepts a server chain only if
 * both the platform trust store and a key store of just those certificates accept it. Until a
 * setCertificates call succeeds, getClient returns null and cancelCallsByTag does nothing. Request
 * and call builders come from static factories as new objects each time.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import app.net.request.CallBuilder;
import app.net.request.RequestBuilder;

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

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class HttpClientManager {

    private Certificate[] certificates;
    private OkHttpClient client;
    private Handler handler;
    private static HttpClientManager sInstance;
    private OkHttpClient.Builder builder;

    public static HttpClientManager getInstance() {
        // The outer test skips locking once the instance exists; the inner test keeps two threads
        // that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (HttpClientManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpClientManager();
                }
            }
        }
        return sInstance;
    }


    private HttpClientManager() {
        new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
        builder = new OkHttpClient.Builder();
        // These timeouts sit on the shared builder, so every client that configureTrust later
        // builds from it carries them.
        builder.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
    }

    public static RequestBuilder newRequestBuilder() {
        return new RequestBuilder();
    }

    public static CallBuilder newCallBuilder() {
        return new CallBuilder();
    }

    public void cancelCallsByTag(String tag) {

        if (client == null) return;

        Dispatcher dispatcher = client.dispatcher();

        // Both scans run under the dispatcher's monitor, so they form one step for any other code
        // that locks the same object.
        synchronized (dispatcher) {
            for (Call call : dispatcher.queuedCalls()) {
                // The tag argument must be non-null or this throws; calls whose request tag is
                // null or of another value are left running.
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

    public void setCertificates(Certificate[] certificates) {
        this.certificates = certificates;
        // Only the side effect matters here: the socket factory that configureTrust returns is
        // discarded, and on failure the client keeps its previous value.
        configureTrust(builder, certificates);
    }

    public Certificate[] getCertificates() {
        return certificates;
    }

    public Handler getHandler() {
        return handler;
    }


    public OkHttpClient getClient() {
        return client;
    }

    private SSLSocketFactory configureTrust(OkHttpClient.Builder builder, Certificate[] certificates) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, which must happen before entries can be
            // added.
            keyStore.load(null);

            for (int i = 0, length = certificates.length; i < length; i++) {
                Certificate certificate = certificates[i];
                // Using the index as alias gives each certificate a distinct entry, e.g. three
                // certificates become "0", "1" and "2", so none overwrites another.
                String certificateAlias = Integer.toString(i);
                keyStore.setCertificateEntry(certificateAlias, certificate);
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            X509TrustManager trustManagers = new PinnedTrustManager(keyStore);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            sslContext.init(null, new TrustManager[]{trustManagers}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManagers);
            // Each successful call replaces the client with a new one built from the same builder.
            client = builder.build();
            return sslContext.getSocketFactory();

        } catch (Exception e) {
            // Any failure, such as a null array or an unparsable store, is swallowed: null is
            // returned and the client field is left unchanged, so it stays null if no earlier call
            // succeeded.
            return null;
        }
    }

    /**
     * Accepts a chain only if both the system trust store and the given key store accept it.
     */
    private static class PinnedTrustManager implements X509TrustManager {

        private X509TrustManager defaultTrustManager, customTrustManager;

        public PinnedTrustManager(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null key store gives the platform's default trust anchors.
            trustManagerFactory.init((KeyStore) null);

            TrustManager[] trustManagersArray = trustManagerFactory.getTrustManagers();
            for (TrustManager trustManager : trustManagersArray) {
                if (trustManager instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }

            TrustManagerFactory customTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            customTrustManagerFactory.init(keyStore);

            TrustManager[] customTrustManagersArray = customTrustManagerFactory.getTrustManagers();
            for (TrustManager trustManager : customTrustManagersArray) {
                if (trustManager instanceof X509TrustManager) {
                    customTrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            defaultTrustManager.checkClientTrusted(x509Certificates, s);
            customTrustManager.checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            // Each manager throws CertificateException on rejection, so the chain must pass the
            // system check first and then the pinned-store check.
            defaultTrustManager.checkServerTrusted(x509Certificates, s);
            customTrustManager.checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Only the issuers from the supplied certificates are reported, not the system ones.
            return customTrustManager.getAcceptedIssuers();
        }
    }

}
