/*
 * Registers the app's public key with the server and stores the server public key that comes back.
 * execute() runs synchronously. When both keys are already stored it loads them into the session
 * and skips the network. Otherwise it has the session generate an app key pair, posts the public
 * key in header/body JSON with an encryption header, and hands the reply to ResponseParser with
 * this object as handler. The error-dialog callbacks post to the main looper.
 */
package app.request.secure;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.support.entity.ServerPubKeyEntity;
import cn.midelor.bocbill.support.network.NetworkBean;
import cn.midelor.bocbill.support.network.ResponseParser;
import cn.midelor.bocbill.support.network.api.ApiErrorHandler;
import cn.midelor.bocbill.support.network.api.OkHttpManager;
import cn.midelor.bocbill.support.utils.AndroidKeyStoreUtils;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.LogUtils;
import cn.midelor.bocbill.support.utils.encry.SignUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import constants.ApiKeys;
import okhttp3.ResponseBody;

/**
 *  bocbill/api/security/deviceRegistration
 */
public class DeviceRegistrationRequest extends ApiErrorHandler<NetworkBean> {
    public static final String TAG = "f";
    public JSONObject params;

    /**
     * Set in execute() from the session's freshly generated pair; putPublicKey() sends it.
     */
    String publicKey;//app 公钥

    public DeviceRegistrationRequest() {
        path = "bocbill/api/security/deviceRegistration";
    }


    /**
     * Blocking POST with NEED_ENCRYPT set to "1"; it returns whatever bean the manager gives,
     * which may be null.
     */
    private NetworkBean requestWithKey(String url, String requestBodyJSon) {
        HashMap<String, Object> headerMap = new HashMap<>();
        headerMap.put("NEED_ENCRYPT", "1");
        return OkHttpManager.getInstance().postSync(url, headerMap, requestBodyJSon);
    }

    @Override
    public void onFail(String errorCode, String errorMsg) {
        handleErrorCode(errorCode, errorMsg);
    }

    /**
     * The sign string itself is parsed as JSON to get the server public key used for checking. A
     * parse error, a null entity or a throwing verify all end in false.
     */
    @Override
    public boolean verifySign(String data, String sign) {
        try {
            ServerPubKeyEntity serverPubKeyEntity = new Gson().fromJson(sign, ServerPubKeyEntity.class);
            return SignUtils.verify(data, sign, serverPubKeyEntity.getServerPubKey());
        }catch (Exception e){

        }
        return false;
    }

    @Override
    public void onResult(Object response) {
        // Keys are saved only for a ServerPubKeyEntity with a non-empty server key; any other
        // result changes nothing.
        if (response instanceof ServerPubKeyEntity) {
            ServerPubKeyEntity dto = (ServerPubKeyEntity) response;

            if (!TextUtils.isEmpty(dto.getServerPubKey())) {
                AndroidUtils.saveAppPriKey();
                AndroidUtils.saveServerPublicKey(dto.getServerPubKey());
            }
        }
    }

    @Override
    public void showLoginDialog(String errorMessage) {
        // Posting to the main looper lets the dialog code run on the UI thread even when execute()
        // runs elsewhere; showHomeDialog does the same.
        Handler handler = new Handler(ProjectApp.getAppContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showErrorAndGoLogin(errorMessage);
            }
        });

    }

    @Override
    public void showHomeDialog(String errorMessage) {
        Handler handler = new Handler(ProjectApp.getAppContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showErrorAndGoHome(errorMessage);
            }
        });
    }


    /**
     * 执行请求动作
     *
     * @return 返回响应信息
     */
    public NetworkBean execute() {

        // If either stored key is empty, a new pair is made and registered. When both exist, they
        // go into the session and a success bean with no response is returned.
        String publicKey = AndroidKeyStoreUtils.getLocalSvrPubkey();
        String privateKey =  AndroidKeyStoreUtils.getLocalAppPrikey();
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(privateKey)) {
            session.UserSessionManager.getInstance().generateAppKeyPair();
        } else {
            session.UserSessionManager.getInstance().setServerPublicKey(publicKey);
            session.UserSessionManager.getInstance().setAppPrivateKey(privateKey);
            return  new NetworkBean(true, null);
        }

        // Read after generateAppKeyPair() so it holds the new pair's public key; putPublicKey()
        // depends on this order.
        this.publicKey = session.UserSessionManager.getInstance().getAppPublicKey();

        params = new JSONObject();
        putPublicKey();

        String url = getBaseUrl();
        LogUtils.i(TAG, url);
        String requestBody = buildRequestBody(params);
        NetworkBean response = requestWithKey(url, requestBody);
        // A null or failed response, a null body or an IOException while reading gives a failed
        // bean. Otherwise the original response is returned, so success here means the body was
        // read and parsed, whatever the parser then reports.
        if (null != response && response.success) {
            try {
                ResponseBody responseBody = response.response.body();
                if (null != responseBody) {
                    ResponseParser responseParser = new ResponseParser();
                    responseParser.parse(responseBody.string(), this, ServerPubKeyEntity.class);
                } else {
                    return new NetworkBean(false, null);
                }
            } catch (IOException e) {
                return new NetworkBean(false, null);
            }
            return response;
        } else {
            return new NetworkBean(false, null);
        }
    }


    /**
     * Produces {"header": common params, "body": params}; if building throws, the error is logged
     * and whatever was already added is still serialized.
     */
    public String buildRequestBody(JSONObject params) {
        JSONObject requestJSON = new JSONObject();
        try {
            requestJSON.put("header", buildCommonParams());
            requestJSON.put("body", params);
        } catch (Exception e) {
            LogUtils.e(TAG, Log.getStackTraceString(e));
        }
        return requestJSON.toString();
    }

    /**
     * Needs params and publicKey to be set first, as execute() does.
     */
    public void putPublicKey() {
        params.put(ApiKeys.APP_PUBLIC_KEY, publicKey);
    }

    /**
     * 注册需要验签
     */
    @Override
    public boolean isSignRequired() {
        return true;
    }
}
