/*
 * Uploads one file as a multipart form POST and reports the outcome through a BridgeCallback.
 * Callers chain setUrl, setFormFields, setFileBytes, setUploadType and setRequestData, call
 * build() to assemble the OkHttp request, then call enqueue3 to send it. enqueue3 first checks the
 * URL host against the shared certificates, then sends with up to two retries and parses the
 * pipe-delimited reply between body tags into a file ID. The OkHttpClient and Handler come from
 * the HttpClientManager singleton, so all requests share them.
 */
package app.network2;

import android.os.Handler;
import android.text.TextUtils;

import app.bridge.BridgeCallback;
import util.AppConfig;
import util.Logger;
import app.event.EventReporter;
import app.net.HttpClientManager;

import com.alrodor.sdklibrary.bean.IdvRequestData;
import com.alrodor.sdklibrary.bean.IdvVssParams;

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

public class FileUploadRequest {
    private String url;
    private Map<String, String> formFields;
    private byte[] fileBytes;
    private Request request;
    private OkHttpClient httpClient;
    private Handler handler;
    /**
     * Counts retries for the whole instance and is never reset, so a second enqueue3 on the same
     * object has fewer retries left.
     */
    private int retryCount = 0;
    private int uploadType;                                         // 请求类型
    private EventReporter statusReporter;                           // 报错触发

    public FileUploadRequest() {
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
     * Reads the second pipe field as the status; a missing field or non-numeric text gives null
     * instead of throwing, so "a|7" gives 7 while "a" and "a|x" give null.
     */
    private static Integer parseStatus(String[] parts) {
        try {
            return Integer.valueOf(parts[1]);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Must run after setUrl and setFileBytes and before enqueue3, which sends the stored request.
     * Each form field becomes a text part, and the bytes are added last as part "file" with
     * filename "img".
     */
    public FileUploadRequest build() {

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if (null != formFields) {
            for (String key : formFields.keySet()) {
                builder.addFormDataPart(key, formFields.get(key));
            }
        }

        builder.addFormDataPart("file", "img", RequestBody.create(MediaType.parse("application/octet-stream"), fileBytes));
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Logger.log("网络请求","请求接口 ==> "+url);
        requestBuilder.post(builder.build());
        request = requestBuilder.build();
        return this;
    }

    public FileUploadRequest setUploadType(int mUploadType) {
        uploadType = mUploadType;
        return this;
    }

    public FileUploadRequest setRequestData(IdvRequestData mRequestData) {
        statusReporter = new EventReporter(mRequestData);
        return this;
    }

    public FileUploadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public FileUploadRequest setFormFields(Map<String, String> formFields) {
        this.formFields = formFields;
        return this;
    }

    public FileUploadRequest setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
        return this;
    }

    /**
     * The certificate check comes first and reports DJ020 without sending anything; onComplete is
     * posted before the call is enqueued, so it runs at the start of the request.
     */
    public void enqueue3(final BridgeCallback callback) {
        if (!isCertValid()) {
            callback.onError("DJ020", "证书过期");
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
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed attempt is resent with the same request up to two times, three attempts
                // in all. uploadType 1 to 4 selects the tracking codes, and any other type retries
                // without tracking. For types 1 to 4, setRequestData must have been called first,
                // because statusReporter is used here without a null check.
                if (retryCount < 2) {
                    retryCount++;
                    if (uploadType == 1) {
                        statusReporter.track("2707", "2708", "DJ022", false);

                    } else if (uploadType == 2) {
                        statusReporter.track("2807", "2808", "DJ022", false);

                    } else if (uploadType == 3) {
                        statusReporter.track("2907", "2908", "DJ022", false);

                    } else if (uploadType == 4) {
                        statusReporter.track("3007", "3008", "DJ022", false);

                    }
                    httpClient.newCall(call.request()).enqueue(this);
                } else {
                    // String.valueOf turns a null message into "null", so the contains checks
                    // cannot throw. After 50 ms on the handler the failure is sent as a
                    // certificate (DJ020), timeout (DJ026) or other (DJ022) event, followed by
                    // onClose.
                    final String message = String.valueOf(e.getMessage());
                    if (null != callback) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (message.contains("CertPathValidatorException")) {
                                    callback.onEvent("DJ020", "Request VSSCert Fail：" + message);
                                } else if (message.contains("timeout") || message.contains("timed out")) {
                                    callback.onEvent("DJ026", "Request Timeout：" + message);
                                } else {
                                    callback.onEvent("DJ022", "Request Fail：" + message);
                                }
                                Logger.log("网络请求","请求失败原因 ==> " + message);
                                callback.onClose();
                            }
                        }, 50L);

                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's callback thread, so the onEvent and onResult calls below reach
                // the callback directly; only onClose goes through the handler.
                String result = response.body().string();
                Logger.log("网络请求","请求结束----请求结果 ==> "+result);
                if (TextUtils.isEmpty(result)) {
                    callback.onEvent("DJ012", "Return Empty Result：FileUpLoad");
                    return;
                }
                int idxIn = result.indexOf("<body>");
                int idxOut = result.indexOf("</body>");
                // The closing tag must not start before the opening tag ends. For
                // "<body>0|x</body>", idxIn is 0 and idxOut is 9, which gives the content "0|x".
                if (idxIn < 0 || idxOut < idxIn + 6) {
                    callback.onEvent("DJ015", "VSS Parse Exception ：");
                    return;
                }
                String mainResult = result.substring(idxIn + 6, idxOut).trim();
                // Rows are split on <EOL> and fields on a literal pipe, escaped because split
                // takes a regex. The first bad row ends the loop with an event, and onClose is
                // posted only after every row has been handled.
                String[] outerSplits = mainResult.split("<EOL>");
                for (String outerSplit : outerSplits) {
                    String[] innerSplits = outerSplit.split("\\|");
                    Integer status = parseStatus(innerSplits);
                    if (status == null) {
                        callback.onEvent("DJ015", "VSS Parse Exception ：");
                        return;
                    }
                    // Status 0 with at least six fields yields a file ID, and onResult is called
                    // once for each such row.
                    if (status == 0) {
                        if (innerSplits.length >= 6) {
                            IdvVssParams idvVssParams = new IdvVssParams(
                                    innerSplits[0],
                                    innerSplits[1],
                                    innerSplits[2],
                                    innerSplits[3],
                                    innerSplits[4],
                                    innerSplits[5]);

                            if (TextUtils.isEmpty(idvVssParams.getFileId())) {
                                callback.onEvent("DJ014", "FID解析为空");
                            } else {
                                callback.onResult(idvVssParams.getFileId());
                            }

                        } else {
                            callback.onEvent("DJ015", "VSS Parse Exception ：");
                            return;
                        }

                    } else {
                        // The error text is looked up by the raw status field, so row "a|3" uses
                        // the entry keyed "3".
                        callback.onEvent("DJ014", "File Upload Exception：" + AppConfig.errorMessages.get(innerSplits[1]));
                        return;
                    }
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onClose();
                    }
                }, 50L);
            }
        });
    }


}
