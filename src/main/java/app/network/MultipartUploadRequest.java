/*
 * Uploads a byte array, plus optional text fields, as a multipart form POST on the shared OkHttp
 * client and reports the outcome through a StatusCallback. Callers set url, form fields and file
 * bytes, call build, then call execute. execute requires an unexpired configured certificate whose
 * CN equals the URL host. Transport failures are resent up to the retry limit, then classified and
 * posted to the main handler. The response's <body> text is split into lines and fields, and each
 * line with status 0 and a non-empty file id passes that id to onResult.
 */
package app.network;

import android.os.Handler;
import android.text.TextUtils;

import session.ChannelCodes;
import network.NetworkHolder;
import app.idv.callback.StatusCallback;
import app.support.DebugLog;

import com.dalsabex.libproject.bean.FRPBaseParams;
import com.dalsabex.libproject.bean.FRPVssParams;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MultipartUploadRequest {
    private OkHttpClient client;
    private Request request;
    private String url;
    private Map<String, String> formFields;
    private byte[] fileData;
    private Handler handler;
    /**
     * Counts resends after transport failures; it is not reset, so repeated execute calls on one
     * instance share the same two resends.
     */
    private int retryCount = 0;

    public MultipartUploadRequest setParams(FRPBaseParams params) {

        return this;
    }

    // True if one of the configured certificates matches the URL's host and has not expired yet.
    private boolean hasValidCertificate() {

        for (int i = 0; i < NetworkHolder.getInstance().getCertificates().length; i++) {
            X509Certificate x509Certificate = (X509Certificate) NetworkHolder.getInstance().getCertificates()[i];
            String dn = x509Certificate.getSubjectX500Principal().getName();
            int cnEnd = dn.indexOf(",", dn.indexOf("CN=") + 3);
            String domainName = dn.substring(dn.indexOf("CN=") + 3, cnEnd < 0 ? dn.length() : cnEnd);
            int hostStart = url.indexOf("https://") + 8;
            int hostEnd = url.indexOf("com");
            if (hostEnd >= 0 && hostEnd + 3 >= hostStart && (url.substring(hostStart, hostEnd + 3)).equals(domainName) && x509Certificate.getNotAfter().after(new Date())) {
                return true;
            }
        }
        return false;
    }

    public MultipartUploadRequest() {
        client = NetworkHolder.getInstance().getClient();
        handler = NetworkHolder.getInstance().getMainHandler();
    }

    public MultipartUploadRequest build() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (formFields != null) {
            for (String key : formFields.keySet()) {
                // Each map entry becomes a text part, in the map's iteration order.
                builder.addFormDataPart(key, formFields.get(key));
            }
        }

        // The bytes go in a part named file, with file name img and type application/octet-stream.
        builder.addFormDataPart("file", "img", RequestBody.create(MediaType.parse("application/octet-stream"), fileData));
        Request.Builder builder1 = new Request.Builder();
        builder1.url(this.url);
        DebugLog.logError("网络请求", "请求接口 ==> " + this.url);
        builder1.post(builder.build());
        this.request = builder1.build();
        return this;
    }

    public MultipartUploadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public MultipartUploadRequest setFormFields(Map<String, String> formFields) {
        this.formFields = formFields;
        return this;
    }

    public MultipartUploadRequest setFileData(byte[] fileData) {
        this.fileData = fileData;
        return this;
    }

    public void execute(final StatusCallback callback) {
        // A failed check reports PJ012 at once and sends nothing.
        if (!hasValidCertificate()) {
            callback.onError("PJ012","证书过期");
            return;
        }
        if (callback != null) {
            DebugLog.logError("网络请求", "请求开始");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            });
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The same request is re-enqueued with this same callback object, so starting from
                // zero a request is tried at most three times before any error reaches the caller.
                if (retryCount < 2) {
                    retryCount += 1;
                    client.newCall(call.request()).enqueue(this);
                } else {
                    final String message = e.getMessage();
                    if (callback != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String errorCode = "";
                                String errorMsg = "";
                                // Codes: certificate path errors give PJ013, a message containing
                                // timeout or timed out gives PJ018, and anything else gives PJ015.
                                // onComplete follows on the main thread.
                                if (message != null && message.contains("CertPathValidatorException")) {
                                    errorCode = "PJ013";
                                    errorMsg = "Request VSSCert Fail："+message;
                                } else {
                                    if (message != null && (message.contains("timeout") || message.contains("timed out"))) {
                                        errorCode = "PJ018";
                                        errorMsg = "Request Timeout："+message;
                                    } else {
                                        errorCode = "PJ015";
                                        errorMsg = "Request Fail："+message;
                                    }
                                }
                                callback.onRetry(errorCode,errorMsg);
                                DebugLog.logError("网络请求", "请求失败原因 ==> " + message);
                                callback.onComplete();
                            }
                        }, 50);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultStr = response.body().string();
                DebugLog.logError("网络请求", "请求结束----请求结果 ==> " + resultStr);
                if (!TextUtils.isEmpty(resultStr)) {
                    // The <body> holds lines separated by <EOL>, each line holding '|'-separated fields.
                    int bodyStart = resultStr.indexOf("<body>");
                    int bodyEnd = resultStr.indexOf("</body>");
                    // "<body>" is 6 characters, so content starts at bodyStart + 6; a missing
                    // closing tag (-1) or one before that point ends with PJ004.
                    if (bodyStart < 0 || bodyEnd < bodyStart + 6) {
                        callback.onRetry("PJ004","Request Fail："+"FileUpLoad");
                        return;
                    }
                    String bodyStr = resultStr.substring(bodyStart + 6, bodyEnd).trim();
                    String[] strs = bodyStr.split("<EOL>");
                    FRPVssParams params;
                    for(String str:strs){
                        // split takes a regex, so the pipe is escaped; a line like "x|0|a|b|c|d"
                        // yields six fields with status 0.
                        String[] params2 = str.split("\\|");
                        // Field 1 holds the status, so fewer than two fields, like a non-numeric
                        // status below, gives PJ007.
                        if (params2.length < 2) {
                            callback.onRetry("PJ007","Request VSSCert Fail："+"");
                            return;
                        }
                        int code;
                        try {
                            // Integer.valueOf accepts leading zeros, so "00" counts as status 0.
                            code = Integer.valueOf(params2[1]);
                        } catch (NumberFormatException ex) {
                            callback.onRetry("PJ007","Request VSSCert Fail："+"");
                            return;
                        }
                        if (code != 0) {
                            // A non-zero status gives PJ006, with a message looked up in
                            // ChannelCodes.codeMessages by the raw status text.
                            callback.onRetry("PJ006","Request VSSCert Fail："+ChannelCodes.codeMessages.get(params2[1]));
                            return;
                        }
                        // FRPVssParams takes the first six fields, so shorter lines give PJ007;
                        // extra fields are ignored.
                        if (params2.length < 6) {
                            callback.onRetry("PJ007","Request VSSCert Fail："+"");
                            return;
                        }
                        params = new FRPVssParams(params2[0], params2[1], params2[2], params2[3], params2[4], params2[5]);
                        // An empty file id gives PJ011 but the loop goes on, so each line can
                        // produce its own onResult or onRetry.
                        if(TextUtils.isEmpty(params.getFileId())){
                            callback.onRetry("PJ011","Request VSSCert Fail："+"");
                        }else{
                            callback.onResult(params.getFileId());
                        }
                    }
                    // onComplete is posted only when every line passed its checks, since each
                    // early return above skips it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    }, 50);
                } else {
                    callback.onRetry("PJ004","Request Fail："+"FileUpLoad");
                }
            }
        });
    }
}
