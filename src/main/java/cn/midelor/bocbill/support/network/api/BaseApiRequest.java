/*
 * Base class for API requests: it wraps request parameters in a JSON envelope, sends it through
 * OkHttpManager and routes the outcome to a RequestCallback. execute checks connectivity first,
 * resets requestBody, and calls the subclass's prepare() to fill it. It then calls sendRequest,
 * which builds the envelope and copies three of its flags into HTTP headers. Failures pass through
 * handleErrorCode before the callback sees them. Successes reach the callback either as raw text
 * or through ResponseParser, depending on the callback's declared type.
 */
package cn.midelor.bocbill.support.network.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.support.entity.ErrorEntity;
import cn.midelor.bocbill.support.network.ResponseParser;
import cn.midelor.bocbill.support.utils.ActivityLifeManager;
import cn.midelor.bocbill.support.utils.CacheManagerInstance;
import cn.midelor.bocbill.support.utils.LogUtils;
import cn.midelor.bocbill.support.utils.NetworkUtil;
import cn.midelor.bocbill.support.utils.encry.SignUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import session.SessionManager;

/**
 * 网关基类
 * 
 */
public abstract class BaseApiRequest<T> extends ApiErrorHandler<Void> {

    public static final String TAG = "b";

    /**
     * May be null; every use below checks for null first, so a request without a callback is sent
     * but its outcome is dropped.
     */
    public RequestCallback callback;

    /**
     * Replaced with an empty object at the start of each execute. sendRequest reads it after
     * prepare() returns, so whatever prepare() puts here becomes the "body".
     */
    public JSONObject requestBody;

    /**
     * Drives NEED_ENCRYPT directly and NEED_LOGIN through isSignRequired/isEncrypted.
     */
    public boolean encrypt = true;

    /**
     * When false, a GET is sent with only the flag headers; the JSON envelope is built but not
     * transmitted.
     */
    public boolean usePost = true;

    public BaseApiRequest() {
    }

    public BaseApiRequest(RequestCallback callback) {
        this.callback = callback;
    }

    protected BaseApiRequest(String path, RequestCallback callback) {
        this.callback = callback;
        this.path = path;
    }

    //失败回调
    @Override
    public void onFail(String errCode, String errMsg) {
        // Codes handled by handleErrorCode never reach the callback. For an unhandled code with an
        // empty message, the code doubles as the message: ("E1", "") becomes notifyFailure("E1",
        // "E1").
        if (!handleErrorCode(errCode, errMsg)) {
            if (callback != null) {
                String cMsg = (!TextUtils.isEmpty(errMsg)) ? errMsg : errCode;
                callback.notifyFailure(errCode, cMsg);
            }
        }
    }

    @Override
    public boolean verifySign(String strData, String base64Sign) {
        // Checks the response signature against the server public key held by SessionManager.
        return SignUtils.verify(strData, base64Sign, SessionManager.getInstance().getServerPublicKey());
    }

    @Override
    public boolean isSignRequired() {
        return this.encrypt;
    }

    //结果回调
    @Override
    public void onResult(Object object) {
        if (callback != null) {
            callback.notifySuccess(object);
        }
    }

    //发送请求
    protected void sendRequest(String url, JSONObject params) {
        // The envelope is serialized first. The three flags are then read back from it and also
        // sent as HTTP headers, so they appear in both the JSON string and the headers.
        JSONObject body = buildRequestBody(params);
        String reqJsonStr = body.toString();
        String NEED_LOGIN = body.getString("NEED_LOGIN");
        String NEED_ENCRYPT = body.getString("NEED_ENCRYPT");
        String IGNORE_INTERCEPTOR = body.getString("IGNORE_INTERCEPTOR");
        HashMap<String, Object> params2 = new HashMap<>();
        params2.put("NEED_LOGIN", NEED_LOGIN);
        params2.put("NEED_ENCRYPT", NEED_ENCRYPT);
        params2.put("IGNORE_INTERCEPTOR", IGNORE_INTERCEPTOR);

        OkHttpManager.ResultListener listener = new OkHttpManager.ResultListener() {
            @Override
            public void onSuccess(String data) {
                LogUtils.i(TAG, "response: " + data);
                // With no callback or an empty response body, nothing is reported: neither success
                // nor failure runs.
                if (callback == null || TextUtils.isEmpty(data)) {
                    return;
                }
                // A callback declared with String receives the raw response text. Any other type
                // is parsed by ResponseParser, which is given this request as its callback object.
                if (callback.responseType == String.class) {
                    onResult(data);
                } else {
                    ResponseParser parser = new ResponseParser();
                    parser.parse(data, BaseApiRequest.this, callback.responseType);
                }
            }

            @Override
            public void onError(String code, String msg) {
                onFail(code, msg);
            }
        };
        if (usePost) {
            OkHttpManager.getInstance().post2(url, params2, reqJsonStr, listener);
        } else {
            OkHttpManager.getInstance().get2(url, params2, listener);
        }

    }

    /** Prepare request parameters */
    public void prepare() {
    }

    //执行请求
    public Void execute() {
        // When offline, no request is made. The callback gets CONTENT_TIME_OUT with a localized
        // message.
        if (!NetworkUtil.isNetworkAvailable()) {
            // show network error message to user
            ErrorEntity entity = new ErrorEntity();
            entity.setErrorcode(ErrorCode.CONTENT_TIME_OUT.code);
            try {
                // Reads the message from the current activity. If that fails, for example because
                // there is no current activity, the catch reads the same string from the
                // application context.
                Context appActivity = ActivityLifeManager.getInstance().getCurrentActivity();
                entity.setErrormsg(appActivity.getString(R.string.LG06c_1));
            } catch (Exception e) {
                entity.setErrormsg(ProjectApp.getAppContext().getString(R.string.LG06c_1));
            }
            if (callback != null) {
                callback.notifyFailure(entity.getErrorcode(), entity.getErrormsg());
            }
            return null;
        }
        requestBody = new JSONObject();
        // build request url
        String url = this.getBaseUrl();
        // prepare request body parameters
        prepare();
        sendRequest(url, requestBody);
        return null;
    }

    //构建请求数据
    public JSONObject buildRequestBody(JSONObject params) {

        // Envelope shape: {"header": common params, "body": params, "NEED_ENCRYPT": "0"/"1",
        // "NEED_LOGIN": "0"/"1", "IGNORE_INTERCEPTOR": "0"/"1"}.
        JSONObject postData = new JSONObject();
        try {
            // 生成请求json
            postData.put("header", buildCommonParams());
            // making a request body
            if (!encrypt) {
                postData.put("body", params);
                postData.put("NEED_ENCRYPT", "0");
            } else {
                postData.put("body", params);
                postData.put("NEED_ENCRYPT", "1");
            }
            // NEED_LOGIN is "1" only when all three conditions hold. Example: encrypted, logged in
            // and no session id gives "1". If a session id exists, or the request is unencrypted,
            // the result is "0".
            if (isEncrypted() && CacheManagerInstance.getInstance().isLogin() && !CacheManagerInstance.getInstance().isHasSessionId()) {
                postData.put("NEED_LOGIN", "1");
            }else{
                postData.put("NEED_LOGIN", "0");
            }
            if (shouldSkipErrorHandling()) {
                postData.put("IGNORE_INTERCEPTOR", "1");
            }else{
                postData.put("IGNORE_INTERCEPTOR", "0");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, Log.getStackTraceString(e));
        }
        return postData;
    }

}
