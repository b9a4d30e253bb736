/*
 * Owns the single OkHttpClient used for API calls and turns OkHttp results into ResultListener
 * callbacks. The client carries a fixed chain of interceptors and an SSL context whose trust
 * managers come from a keystore loaded by HttpsUtils. Asynchronous calls post their results
 * through Platform; postSync instead blocks and returns a NetworkBean. On the asynchronous path a
 * non-2xx response with a parseable body reports its own return code and message. Every other
 * failure reports CONTENT_TIME_OUT.
 */
package cn.midelor.bocbill.support.network.api;

import android.text.TextUtils;
import android.util.Log;

import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.support.entity.CommonEntity;
import cn.midelor.bocbill.support.network.NetworkBean;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.HttpsUtils;
import cn.midelor.bocbill.support.utils.LogUtils;
import cn.midelor.bocbill.support.utils.Platform;

import com.google.gson.Gson;

import interceptor.BusinessSelectInterceptor;
import interceptor.LoginDisplayInterceptor;
import interceptor.OtpDialogBuilder;
import interceptor.SecondVerifyInterceptor;
import interceptor.UnloginInterceptor;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpManager {

    enum HttpMethodType {
        GET, POST
    }

    private static OkHttpManager instance;
    /**
     * Content type for every POST body built here.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");
    private OkHttpClient client;
    private Platform platform;

    /** 成功、失败回调接口 */
    public interface ResultListener {
        /**
         * 请求成功
         *
         * @param msg
         *            返回文本
         */
        void onSuccess(String msg);

        /**
         * 请求失败
         *
         * @param code
         *            错误码
         * @param msg
         *            错误信息
         */
        void onError(String code, String msg);
    }

    private OkHttpManager() {
        try {
            // Connect, read and write timeouts are 75 seconds each. If building throws, the error
            // is only logged and client and platform stay null.
            client = buildClient().connectTimeout(75, TimeUnit.SECONDS).readTimeout(75, TimeUnit.SECONDS).writeTimeout(75, TimeUnit.SECONDS).build();
            platform = Platform.get();
        } catch (Exception e) {
            LogUtils.e("OkHttpManager", Log.getStackTraceString(e));
        }
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    private Request buildPostRequest(String url, HashMap<String, Object> routes, String jsonStr) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonStr);
        return buildHeaders(routes).url(url).post(requestBody).build();
    }

    private Request.Builder buildHeaders(HashMap<String, Object> headers) {
        // Each route entry becomes a header after the keep-alive header; a null value is sent as
        // an empty string.
        Request.Builder builder = new Request.Builder().addHeader("Connection", "keep-alive");
        // 增加请求头信息
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                Object value = headers.get(key);
                String valueStr = "";
                if (value != null) {
                    valueStr = value.toString();
                }
                builder.addHeader(key, valueStr);
            }
        }
        return builder;
    }

    private void notifyError(final ErrorCode errorCode, final ResultListener listener) {
        // The listener is called through Platform rather than on OkHttp's callback thread. The
        // message text comes from AndroidUtils.getErrorString for the given code.
        platform.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(errorCode.code, AndroidUtils.getErrorString(errorCode));
                }
            }
        });
    }

    private void notifySuccess(final String msg, final ResultListener listener) {
        platform.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(msg);
                }
            }
        });
    }

    private void enqueueRequest(final Request request, final ResultListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call arg0, IOException e) {
                // Every IOException, timeout or otherwise, is reported as CONTENT_TIME_OUT.
                LogUtils.i("OkHttpManager", "response IOException" + e);
                if (e instanceof SocketTimeoutException) {
                    notifyError(ErrorCode.CONTENT_TIME_OUT, listener);
                } else {
                    notifyError(ErrorCode.CONTENT_TIME_OUT, listener);
                }
            }

            @Override
            public void onResponse(Call arg0, Response response) {
                try {
                    // The body is read fully before the status check, so an error response's text
                    // is available for parsing below.
                    String str = response.body().string();
                    // Any 2xx status counts as success, and the text is passed on whatever it
                    // contains.
                    if (response.isSuccessful()) {
                        notifySuccess(str, listener);
                    } else if (listener != null) {
                        if (!TextUtils.isEmpty(str)) {
                            // A non-2xx body is read as a CommonEntity, and its return_code and
                            // return_msg go to onError on the Platform thread.
                            final CommonEntity commonEntity = new Gson().fromJson(str, CommonEntity.class);
                            if (commonEntity != null) {
                                platform.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(commonEntity.getReturn_code(), commonEntity.getReturn_msg());
                                    }
                                });
                            } else {
                                // A null entity or an empty body falls back to CONTENT_TIME_OUT.
                                notifyError(ErrorCode.CONTENT_TIME_OUT, listener);
                            }
                        } else {
                            notifyError(ErrorCode.CONTENT_TIME_OUT, listener);
                        }
                    }
                } catch (Exception e) {
                    // Failures reading the body or parsing JSON also end as CONTENT_TIME_OUT.
                    notifyError(ErrorCode.CONTENT_TIME_OUT, listener);
                }
            }
        });

    }

    /**
     * Blocks the calling thread. It succeeds only with a 2xx status and a body present; the body
     * is not read here, so whoever receives the bean reads it. Every other outcome, including an
     * IOException, gives NetworkBean(false, null).
     */
    private NetworkBean executeSync(final Request request) {
       Response response ;
        try {
            response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                try {
                    if (response.body() != null) {
                        return new NetworkBean(true, response);
                    }
                    return new NetworkBean(false,null);
                } catch (Exception e) {
                    return new NetworkBean(false,null);
                }
            } else {
                return new NetworkBean(false,null);
            }
        } catch (IOException e) {
            return new NetworkBean(false,null);
        }
    }

    public void get2(String u, HashMap<String, Object> routes, ResultListener listener) {
        // The route map still becomes headers; a GET carries no body.
        Request request = buildHeaders(routes).get().url(u).build();
        enqueueRequest(request, listener);
    }

    public void post2(String url, HashMap<String, Object> routes, String jsonStr, ResultListener listener) {
        enqueueRequest(buildPostRequest(url, routes, jsonStr), listener);
    }

    /**
     * Synchronous counterpart of post2, built from the same headers and JSON body.
     */
    public NetworkBean postSync(String url, HashMap<String, Object> routes, String jsonStr) {
       return executeSync(buildPostRequest(url, routes, jsonStr));
    }

    public OkHttpClient.Builder buildClient() {
        // OkHttp runs application interceptors in the order they are added, so the order below is
        // the order every request passes through them.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new SecondVerifyInterceptor());
        builder.addInterceptor(new OtpDialogBuilder());
        builder.addInterceptor(new LoginDisplayInterceptor());
        builder.addInterceptor(new UnloginInterceptor());
        builder.addInterceptor(new BusinessSelectInterceptor());
        try {
            //1.获取TLS上下文
            SSLContext sslContext = SSLContext.getInstance("TLS");
            //2.用本地证书库初始化信任管理器
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The trust managers are built only from this keystore, so server certificates are
            // checked against its entries instead of the system store.
            trustManagerFactory.init(HttpsUtils.readKeyStore("boc_certs_prd"));
            sslContext.init(null,trustManagerFactory.getTrustManagers(), new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory());
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    // Host names are checked by the platform's default HttpsURLConnection
                    // verifier.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }
}
