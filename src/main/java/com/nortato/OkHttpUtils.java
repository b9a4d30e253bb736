/*
 * Wraps one shared OkHttp client for asynchronous requests whose results reach callbacks on the
 * Android main thread. The get and post entry points that take a Context first read the pinning
 * mode from NortaTo. For pinned non-http urls they wait for DownloadCertManager before building a
 * request and handing it to execute. execute enqueues the call and turns 4xx and 5xx responses
 * into errors. For any other response it records the host in NortaTo's checked-domain set, parses
 * the body on the OkHttp thread and posts the outcome through the main-thread Handler. The
 * timeouts are static and are read only when a client is built.
 */
package com.nortato;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nortato.base.CertPinType;
import com.nortato.http.callback.BOCLFCallback;
import com.nortato.okhttp.builder.GetBuilder;
import com.nortato.okhttp.builder.PostFileBuilder;
import com.nortato.okhttp.builder.PostFormBuilder;
import com.nortato.okhttp.builder.PostStringBuilder;
import com.nortato.okhttp.callback.Callback;
import com.nortato.okhttp.cookie.SimpleCookieJar;
import com.nortato.okhttp.https.HttpsManager;
import com.nortato.okhttp.request.RequestCall;
import com.nortato.utils.BOCLFLogUtil;
import com.nortato.utils.BOCLFUtils;

import java.io.IOException;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    /**
     * Timeouts are in milliseconds, 10000 each by default. They are copied into a client only by
     * the constructor and the two SSL configure methods, so a later setTimeOut leaves an existing
     * client unchanged.
     */
    private static long connectTimeout = 10 * 1000;
    private static long readTimeout = 10 * 1000;
    private static long writeTimeout = 10 * 1000;
    /**
     * The configure methods replace this whole; newBuilder carries the old client's cookie jar and
     * other settings into the new one.
     */
    private OkHttpClient okHttpClient;
    private static OkHttpUtils instance;
    /**
     * Bound to the main looper so both success and failure callbacks run on the UI thread.
     */
    private Handler delivery;
    private boolean debugEnabled;
    private String logTag;
    /**
     * Private so that instances come only from getInstance; the client built here uses the static
     * timeouts as they stand at that moment.
     */
    private OkHttpUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);

        SimpleCookieJar cookieJar = new SimpleCookieJar();
        builder.cookieJar(cookieJar);
        delivery = new Handler(Looper.getMainLooper());
        this.okHttpClient = builder.build();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * Lazily creates the single instance with a check, a lock on the class and a second check
     * inside the lock, so two threads racing on the first call still trigger only one
     * construction.
     */
    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostFileBuilder postFile() {
        return new PostFileBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * Takes effect only if called before the first getInstance, or before a configure method. For
     * example, setTimeOut(30000, 30000, 30000) after the singleton exists changes nothing until
     * configureDefaultSsl or configureSsl rebuilds the client.
     */
    public static void setTimeOut(long connectTimeout, long readTimeout, long writeTimeout) {
        OkHttpUtils.connectTimeout = connectTimeout;
        OkHttpUtils.readTimeout = readTimeout;
        OkHttpUtils.writeTimeout = writeTimeout;
    }

    /**
     * Rebuilds the client from the current one with HttpsManager's default SSL parameters and the
     * current static timeouts.
     */
    protected void configureDefaultSsl() {
        HttpsManager.SSLParams httpsParams = HttpsManager.getSSLParams();
        OkHttpClient.Builder client = getOkHttpClient().newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .sslSocketFactory(httpsParams.sSLSocketFactory, httpsParams.trustManager);
        okHttpClient = client.build();
    }

    /**
     * Works like configureDefaultSsl, except that the SSL parameters come from the given key
     * store.
     */
    protected void configureSsl(KeyStore keyStore) {
        HttpsManager.SSLParams httpsParams = HttpsManager.getSSLParams(keyStore);
        OkHttpClient.Builder client = getOkHttpClient().newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .sslSocketFactory(httpsParams.sSLSocketFactory, httpsParams.trustManager);
        okHttpClient = client.build();
    }

    /**
     * Cancels both queued and running calls whose request tag equals the given one; the tag must
     * not be null because equals is invoked on it.
     */
    public void cancelTag(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Turns on request logging in execute and returns this for chaining; a null or empty tag later
     * falls back to "OkHttpUtils".
     */
    public OkHttpUtils debug(String tag) {
        debugEnabled = true;
        logTag = tag;
        return this;
    }

    /**
     * Logs the request when debug is on and substitutes Callback.CALLBACK_DEFAULT for a null
     * callback, then enqueues the call. It returns at once, and the enqueued call's outcomes reach
     * the caller later through sendFailResultCallback or sendSuccessResultCallback.
     */
    public void execute(final RequestCall requestCall, Callback callback) {
        if (debugEnabled) {
            if (TextUtils.isEmpty(logTag)) logTag = "OkHttpUtils";
            Log.d(logTag, "{method:" + requestCall.getRequest().method() + ", detail:" + requestCall.getOkHttpRequest().toString() + "}");
        }

        if (callback == null)
            callback = Callback.CALLBACK_DEFAULT;
        // A final copy is needed because the anonymous okhttp3.Callback captures it.
        final Callback finalCallback = callback;


        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Transport failures, such as a timeout or a refused connection, arrive here and
                // become an onError on the main thread.
                sendFailResultCallback(call.request(), e, finalCallback);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
               // Any status from 400 through 599, for example 404 or 503, counts as failure, and
               // the body text becomes the message of a RuntimeException. If reading the body
               // throws, that IOException is passed on instead. Other codes, such as 200 or 204,
               // fall through to parsing.
               if (response.code()>=400 && response.code()<=599){
                   try {
                       sendFailResultCallback(requestCall.getRequest(), new RuntimeException(response.body().string()), finalCallback);
                   } catch (IOException e) {
                       sendFailResultCallback(requestCall.getRequest(), e, finalCallback);
                   }
                   return;
               }
               /*On success, the host is added to the list of checked domains*/
               HashSet<String> checkedDomains = NortaTo.getInstance().getCheckedDomains();
                if (checkedDomains!=null){
                    checkedDomains.add(response.request().url().host());
                }
                NortaTo.getInstance().setCheckedDomains(checkedDomains);

                try {
                    // Parsing runs on the OkHttp background thread, so parseNetworkResponse may
                    // block, for example while reading the body. Any exception it throws is
                    // reported through onError instead of onResponse.
                    Object o = finalCallback.parseNetworkResponse(response);
                    sendSuccessResultCallback(o, finalCallback);
                } catch (Exception e) {
                    BOCLFLogUtil.d("NortaTo","your response parse fail");
                    sendFailResultCallback(response.request(), e, finalCallback);
                }
            }
        });
    }

    public Handler getDelivery()
    {
        return delivery;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Posts onError and then onAfter to the main thread in one task; with a null callback the
     * result is dropped.
     */
    public void sendFailResultCallback(final Request request, final Exception e, final Callback callback) {
        if (callback == null) return;
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }

    /**
     * Uses the same delivery as the failure path: onResponse receives the parsed object, then
     * onAfter runs.
     */
    public void sendSuccessResultCallback(final Object object, final Callback callback) {
        if (callback == null) return;
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object);
                callback.onAfter();
            }
        });
    }

    /**
     * GET entry point that decides whether certificates must be downloaded first. With no pin type
     * set, value stays null, so any url that isUrlStartsWithHTTP rejects takes the download path.
     * The request is sent at once only under TrustAllCerts or for a url it accepts.
     */
    public static <T> void get(Context context, final String url, final Map<String,String> params, final Map<String, String> headers, final BOCLFCallback<T> callback) {
        //In trustAllCerts mode, or for plain http urls, no certificate download is needed
        //before the request is sent.
        CertPinType certPinType = NortaTo.getInstance().getCertPinType();
        String value = null;
        if (certPinType != null) {
            value = certPinType.getValue();
        }
        if (!CertPinType.TrustAllCerts.getValue().equals(value) &&
                !BOCLFUtils.isUrlStartsWithHTTP(url)) {
            DownloadCertManager.init(context);
            // The request is built only in onCertsReady, so with pinning on nothing is sent until
            // the certificates are ready. Every failure path calls a BOCLFCallback method instead,
            // and the request is never made.
            DownloadCertManager.runTask(url, new DownloadCertManager.DownloadCertCallback() {
                @Override
                public void onCertsReady() {
                    OkHttpUtils.get().url(url).params(params).headers(headers).build().execute(callback);
                }

                @Override
                public void onDomainInvalid() {
                    callback.onCertNonExist();
                }

                @Override
                public void onSslFailed() {
                    // A pinning failure is reported like a failed certificate list, through
                    // onNonConnectNet with this fixed message.
                    Exception exception = new Exception("Certificate pinning error occurred during the verification of dynamic certificate");
                    onCertListFailed(exception);
                }

                @Override
                public void onCertListFailed(Exception e) {
                    callback.onNonConnectNet(e);
                }
                @Override
                public void onCertsFailed(Exception e) {
                    callback.onNonConnectNet(e);
                }

            });

        } else {
            if (BOCLFUtils.isUrlStartsWithHTTP(url)){
                BOCLFLogUtil.d("OkHttpUtils","http url.so you don't need to download certs");
            }
            OkHttpUtils.get().url(url).params(params).headers(headers).build().execute(callback);
        }
    }

    /**
     * POST counterpart of the Context-taking get; it makes the same pinning decision and differs
     * only in using the form builder.
     */
    public static <T> void post(Context context, final String url, final Map<String,String> params, final Map<String, String> headers, final BOCLFCallback<T> callback) {
        //In trustAllCerts mode, or for plain http urls, no certificate download is needed
        //before the request is sent.
        CertPinType certPinType = NortaTo.getInstance().getCertPinType();
        String value = null;
        if (certPinType != null) {
            value = certPinType.getValue();
        }
        if (!CertPinType.TrustAllCerts.getValue().equals(value) &&
                !BOCLFUtils.isUrlStartsWithHTTP(url)) {
            DownloadCertManager.init(context);
            DownloadCertManager.runTask(url, new DownloadCertManager.DownloadCertCallback() {
                @Override
                public void onCertsReady() {
                    OkHttpUtils.post().url(url).params(params).headers(headers).build().execute(callback);
                }

                @Override
                public void onDomainInvalid() {
                    callback.onCertNonExist();
                }

                @Override
                public void onSslFailed() {
                    Exception exception = new Exception("Certificate pinning error occurred during the verification of dynamic certificate");
                    onCertListFailed(exception);
                }

                @Override
                public void onCertListFailed(Exception e) {
                    callback.onNonConnectNet(e);
                }
                @Override
                public void onCertsFailed(Exception e) {
                    callback.onNonConnectNet(e);
                }

            });

        } else {
            if (BOCLFUtils.isUrlStartsWithHTTP(url)){
                BOCLFLogUtil.d("OkHttpUtils","http url.so you don't need to download certs");
            }
            OkHttpUtils.post().url(url).params(params).headers(headers).build().execute(callback);
        }
    }

}
