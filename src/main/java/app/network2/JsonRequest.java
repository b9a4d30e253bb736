/*
 * Sends a JSON POST for a named API and reports the result through a BridgeCallback. Callers chain
 * setUrl, setBody and setApiName, call build() and then enqueue2. Response and failure handling
 * live in JsonCallback and JsonFailureTask. Unlike FileUploadRequest, a failed call is not
 * retried.
 */
package app.network2;

import android.os.Handler;
import android.text.TextUtils;

import app.bridge.BridgeCallback;
import util.Logger;
import app.net.HttpClientManager;

import java.security.cert.X509Certificate;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class JsonRequest {
    /**
     * Package-private so JsonCallback and JsonFailureTask can read them for logging, posting and
     * code mapping.
     */
    String apiName;
    Handler handler;

    private String url;
    private String body;
    private Request request;
    private String tag;
    private OkHttpClient httpClient;


    public JsonRequest() {
        httpClient = HttpClientManager.getInstance().getClient();
        handler = HttpClientManager.getInstance().getHandler();
    }

    private boolean isCertValid() {
        for (int i = 0; i < HttpClientManager.getInstance().getCertificates().length; i++) {
            X509Certificate x509Certificate = (X509Certificate) HttpClientManager.getInstance().getCertificates()[i];
            String name = x509Certificate.getSubjectX500Principal().getName() + ",";
            int indexCN = name.indexOf("CN=");
            String domainName = name.substring(indexCN + 3, name.indexOf(",", indexCN + 3));// 要校验的域名
            int indexHTTPS = url.indexOf("https://");
            int indexCom = url.indexOf("com");
            if (indexCom < 0) {
                return false;
            }
            String cn = url.substring(indexHTTPS + 8, indexCom + 3);
            if (cn.equals(domainName) && x509Certificate.getNotAfter().after(new Date())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must follow setUrl and setBody, since enqueue2 sends the stored request; the tag is attached
     * only when it is non-empty.
     */
    public JsonRequest build() {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Logger.log("网络请求","请求接口 ==> "+url);
        Logger.log("网络请求","请求Body ==> "+body);
        if (!TextUtils.isEmpty(tag)) {
            builder.tag(tag);
        }
        builder.post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), body));
        request = builder.build();
        return this;
    }

    public JsonRequest setBody(String body) {
        this.body = body;
        return this;
    }

    /**
     * Reports DJ019 without sending when the certificate check fails. Otherwise onComplete is
     * posted before the call starts, and JsonCallback handles the result.
     */
    public void enqueue2(final BridgeCallback callback) {
        if (!isCertValid()) {
            callback.onError("DJ019", "证书过期");
            return;
        }
        if (null != callback) {
            Logger.log("网络请求","请求开始");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete();
                }
            });
        }
        httpClient.newCall(request).enqueue(new JsonCallback(this, callback));
    }


    public JsonRequest setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public JsonRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Maps an API name to its general failure code, so "checkID" gives "DJ024"; null or an unknown
     * name gives an empty string.
     */
    protected String mapErrorCode(String apiName) {
        if (null == apiName) {
            return "";
        }

        String code = "";
        switch (apiName) {
            case "getSeqNum":
                code = "DJ021";
                break;
            case "checkID":
                code = "DJ024";
                break;
            case "captureIDImage":
                code = "DJ023";
                break;

            default:
                break;
        }

        return code;
    }

    /**
     * Timeout counterpart of mapErrorCode: "checkID" gives "DJ028", and null or unknown names give
     * an empty string.
     */
    protected String mapTimeoutErrorCode(String apiName) {
        if (null == apiName) {
            return "";
        }

        String code = "";
        switch (apiName) {
            case "getSeqNum":
                code = "DJ025";
                break;
            case "checkID":
                code = "DJ028";
                break;
            case "captureIDImage":
                code = "DJ027";
                break;

            default:
                break;
        }

        return code;
    }
}
