/*
 * Performs automatic login as a blocking call on the calling thread and reacts to the outcome.
 * autoLogin wraps an empty body with common header params and posts it through OkHttpManager with
 * an extra header. It then hands the response text to ResponseParser together with this handler. A
 * parsed AutoLoginSucEntity is copied into the user session and the login status is cached. On the
 * session-invalid code the session is wiped and LoginActivity is opened. Dialog requests are
 * posted to the main looper.
 */
package app.login;

import android.os.Handler;
import android.util.Log;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.model.login.view.LoginActivity;
import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;
import cn.midelor.bocbill.support.network.NetworkBean;
import cn.midelor.bocbill.support.network.ResponseParser;
import cn.midelor.bocbill.support.network.api.ApiErrorHandler;
import cn.midelor.bocbill.support.network.api.OkHttpManager;
import cn.midelor.bocbill.support.utils.ActivityLifeManager;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.CacheManagerInstance;
import cn.midelor.bocbill.support.utils.LogUtils;
import cn.midelor.bocbill.support.utils.encry.SignUtils;
import session.UserSessionManager;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

public class AutoLoginHandler extends ApiErrorHandler<NetworkBean> {

    /**
     * Rebuilt as an empty object on each autoLogin call, so it only holds the last call's body.
     */
    public JSONObject requestBody;
    public static final String TAG = "d";

    public AutoLoginHandler() {
        path = "bocbill/api/login/auto";
    }

    @Override
    public boolean isSyncRequest() {
        return true;
    }

    private NetworkBean postRequest(String url, String body) {
        HashMap<String, Object> headers = new HashMap<>();
        // Every auto-login post carries NEED_ENCRYPT set to "1", and the call blocks until
        // OkHttpManager returns a NetworkBean.
        headers.put("NEED_ENCRYPT", "1");
        return OkHttpManager.getInstance().postSync(url, headers, body);
    }

    @Override
    public void onFail(String resultCode, String resultMsg) {
        // Codes that the inherited error handling already handles stop here; only the
        // session-invalid code gets the reset below.
        if (handleErrorCode(resultCode, resultMsg)) return;
        if (ErrorCode.FPS_SESSION_INVALID.code.equalsIgnoreCase(resultCode)) {
            UserSessionManager.getInstance().setSessionId("");
            UserSessionManager.getInstance().clearUserInfo();
            CacheManagerInstance.getInstance().saveLogoutStatus();
            // session expired: close the current page and return to login
            ActivitySkipUtil.startAnotherActivity(ActivityLifeManager.getInstance().getCurrentActivity(), LoginActivity.class);
            // The launch above uses the current activity as it is; finish is only called when an
            // activity is tracked.
            if (ActivityLifeManager.getInstance().getCurrentActivity() != null) {
                ActivityLifeManager.getInstance().getCurrentActivity().finish();
            }
        }
    }

    @Override
    public boolean verifySign(String sign, String content) {
        // Signatures are checked against the server public key held in UserSessionManager.
        return SignUtils.verify(sign, content, UserSessionManager.getInstance().getServerPublicKey());
    }

    @Override
    public void onResult(Object o) {
        LogUtils.i(TAG, "AutoLoginCallback onSuccess");
        // Null results and other types are ignored, leaving session state unchanged.
        if (o != null && o instanceof AutoLoginSucEntity) {
            AutoLoginSucEntity autoLoginSucEntity = (AutoLoginSucEntity) o;
            // The fields are copied into a NormalLoginSucEntity before storing, so the session
            // holds that type rather than the parsed one.
            AutoLoginSucEntity sucEntity = new NormalLoginSucEntity();
            sucEntity.setMobile(autoLoginSucEntity.getMobile());
            sucEntity.setsId(autoLoginSucEntity.getsId());
            sucEntity.setWalletId(autoLoginSucEntity.getWalletId());
            sucEntity.setPassCodeExpireState(autoLoginSucEntity.getPassCodeExpireState());
            sucEntity.setNotifyList(autoLoginSucEntity.getNotifyList());
            sucEntity.setRole(autoLoginSucEntity.getRole());
            sucEntity.setAccount(autoLoginSucEntity.getAccount());
            UserSessionManager.getInstance().setLoginInfo(sucEntity);
            CacheManagerInstance.getInstance().saveLoginStatus();
        }
    }

    @Override
    public void showLoginDialog(final String msg) {
        // A main-looper Handler is used because this handler runs synchronously, while the dialog
        // has to be shown on the UI thread.
        Handler mHandler = new Handler(ProjectApp.getAppContext().getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showErrorAndGoLogin(msg);
            }
        });
    }


    @Override
    public void showHomeDialog(final String msg) {
        Handler mHandler = new Handler(ProjectApp.getAppContext().getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showErrorAndGoHome(msg);
            }
        });
    }

    public NetworkBean autoLogin() {
        requestBody = new JSONObject();
        NetworkBean bean = postRequest(getBaseUrl(), buildRequestBody(requestBody));
        // A null bean, or one with success false, yields a fresh failure bean.
        if (bean != null && bean.success) {
            try {
                ResponseBody body = bean.response.body();
                if (body != null) {
                    // Reading the body can throw IOException, which becomes a failed NetworkBean
                    // below.
                    String responseStr = body.string();
                    ResponseParser parser = new ResponseParser();
                    parser.parse(responseStr, this, AutoLoginSucEntity.class);
                }
                // The original bean is returned even when the body is null and nothing was parsed.
                return bean;
            } catch (IOException e) {
                return new NetworkBean(false, null);
            }
        } else {
            return new NetworkBean(false, null);
        }
    }

    public String buildRequestBody(JSONObject requestBody) {
        JSONObject body = new JSONObject();
        try {
            body.put("header", buildCommonParams());
            body.put("body", requestBody);
        } catch (Exception e) {
            LogUtils.e(TAG, Log.getStackTraceString(e));
        }
        // Yields {"header": common params, "body": requestBody}; autoLogin, for example, sends
        // {"header": {...}, "body": {}}. If a put throws, the error is logged and whatever was
        // built so far is returned.
        return body.toString();
    }
}
