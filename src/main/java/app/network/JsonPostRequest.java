/*
 * Sends a JSON string as a POST body on the shared OkHttp client and reports the outcome through a
 * StatusCallback. Callers set url, body and name, call build to make the Request, then call
 * execute. execute first requires a configured, unexpired certificate whose CN equals the host cut
 * from the URL. A parsed response with code PJ000 goes to onResult, while other codes, empty
 * bodies and bad JSON go to onRetry. Transport failures are classified on the main handler, where
 * the name chooses the failure or timeout code.
 */
package app.network;

import android.os.Handler;
import android.text.TextUtils;

import network.NetworkHolder;
import app.idv.callback.StatusCallback;
import app.support.DebugLog;
import app.throttle.JsonConverter;

import com.dalsabex.libproject.bean.FRPBaseResponseParams;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JsonPostRequest {
    private OkHttpClient client;
    private String url;
    private Request request;
    private String body;
    private String tag;
    String name;
    Handler handler;

    // True if one of the configured certificates matches the URL's host and has not expired yet.
    private boolean hasValidCertificate() {
        for (int i = 0; i < NetworkHolder.getInstance().getCertificates().length; i++) {
            X509Certificate x509Certificate = (X509Certificate) NetworkHolder.getInstance().getCertificates()[i];
            String dn = x509Certificate.getSubjectX500Principal().getName();
            // The CN runs from just past "CN=" to the next comma, or to the end of the DN;
            // "CN=api.example.com,O=Org" gives "api.example.com".
            int cnStart = dn.indexOf("CN=") + 3;
            int cnEnd = dn.indexOf(",", cnStart);
            String domainName = dn.substring(cnStart, cnEnd == -1 ? dn.length() : cnEnd);
            int comIndex = url.indexOf("com");
            if (comIndex != -1 && (url.substring(url.indexOf("https://") + 8, comIndex + 3)).equals(domainName) && x509Certificate.getNotAfter().after(new Date())) {
                return true;
            }
        }
        return false;
    }

    public JsonPostRequest() {
        client = NetworkHolder.getInstance().getClient();
        handler = NetworkHolder.getInstance().getMainHandler();
    }

    public JsonPostRequest build() {
        Request.Builder builder = new Request.Builder();
        RequestBody requestBody;
        // build reads url and body as they are now; later setters change nothing until build is
        // called again.
        builder.url(url);
        DebugLog.logError("网络请求", "请求接口 ==> " + url);
        DebugLog.logError("网络请求", "请求Body ==> " + body);
        if (!TextUtils.isEmpty(tag)) {
            builder.tag(tag);
        }
        requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), body);
        builder.post(requestBody);
        this.request = builder.build();
        return this;
    }

    public JsonPostRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public void execute(final StatusCallback callback) {
        // A failed check returns PJ012 at once, before the start notice and before anything is
        // sent.
        if (!hasValidCertificate()) {
            callback.onError("PJ012","证书过期");
            return;
        }
        if (callback != null) {
            DebugLog.logError("网络请求", name + ":请求开始");
            // onCancel is posted, not called, so it runs on the main thread after execute returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            });
        }
        client.newCall(request).enqueue(new ResponseCallback(callback));

    }

    public JsonPostRequest setName(String name) {
        this.name = name;
        return this;
    }

    public JsonPostRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Transport failures and the final onComplete are posted to the main handler after 50 ms,
     * while onResult and onRetry from onResponse run directly on OkHttp's callback thread.
     */
    private class ResponseCallback implements Callback{

        final StatusCallback callback;

        public ResponseCallback(StatusCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            final String message = e.getMessage();
            if (callback != null) {
                handler.postDelayed(new FailureRunnable(e, message), 50);
            }
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            final String resultStr = response.body().string();
            DebugLog.logError("网络请求", "请求结束--" + name + "--请求结果 ==> " + resultStr);
            if (!TextUtils.isEmpty(resultStr)) {
                FRPBaseResponseParams result;
                try {
                    // Malformed JSON becomes PJ005 with the raw body appended; like the empty-body
                    // case, it posts no onComplete.
                    result = JsonConverter.INSTANCE.fromJson2(resultStr, FRPBaseResponseParams.class);
                } catch (JsonSyntaxException e) {
                    callback.onRetry("PJ005",e.getMessage()+", result:"+resultStr);
                    return;
                }
                if (result != null) {
                    if ("PJ000".equals(result.getCode())) {
                        callback.onResult(result);
                    } else {
                        callback.onRetry(result.getCode(),result.getMessage());
                    }
                    // Posted 50 ms later, onComplete follows the onResult or onRetry call above.
                    handler.postDelayed(new FinishRunnable(), 50);
                }
            } else {
                callback.onRetry("PJ004","Request Fail："+name);
            }
        }

        private class FailureRunnable implements Runnable {

            private final IOException e;
            private final String message;

            public FailureRunnable(IOException e, String message) {
                this.e = e;
                this.message = message;
            }

            @Override
            public void run() {
                // Order matters: a certificate path error gives PJ012 whatever the name. Otherwise
                // a timeout phrase picks getTimeoutCode, so name getSeqNum with "connect timed
                // out" gives PJ017. Anything else picks getFailCode.
                if (message != null && message.contains("CertPathValidatorException")) {
                    callback.onRetry("PJ012","Request Cert Fail："+message);
                } else {
                    if (message != null && (message.contains("time out") || message.contains("timed out") || message.contains("timeout"))) {
                        callback.onRetry(getTimeoutCode(name),"Request Timeout："+message);
                    } else {
                        callback.onRetry(getFailCode(name),"Request Fail："+message);
                    }
                }
                DebugLog.logError("网络请求", name + ":请求失败原因 ==> " + message);
                // Each failure run ends with onComplete after its onRetry.
                callback.onComplete();
            }
        }

        private class FinishRunnable implements Runnable {
            @Override
            public void run() {
                callback.onComplete();
            }
        }
    }

    /**
     * liveCheck maps to PJ016 and getSeqNum to PJ014; null or any other name yields an empty code.
     */
    protected String getFailCode(String name) {
        if (name == null) {
            return "";
        }
        String code = "";
        switch (name) {
            case "liveCheck":
                code = "PJ016";
                break;
            case "getSeqNum":
                code = "PJ014";
                break;
        }
        return code;
    }

    /**
     * Timeout codes: liveCheck gives PJ019, getSeqNum gives PJ017, and null or other names give an
     * empty string.
     */
    protected String getTimeoutCode(String name){
        if (name == null) {
            return "";
        }
        String code = "";
        switch (name) {
            case "liveCheck":
                code = "PJ019";
                break;
            case "getSeqNum":
                code = "PJ017";
                break;
        }
        return code;
    }
}
