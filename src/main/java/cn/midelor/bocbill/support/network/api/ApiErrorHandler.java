/*
 * Turns server error codes into user-facing dialogs and navigation, and supplies the defaults that
 * every API request builds on. handleErrorCode posts an event for every code, then tests the code
 * against a fixed chain of code groups in order. The first group that matches shows a dialog and
 * returns true. The matching branch may first clear the memory cache or the stored local key.
 * Depending on the current activity and login state, the dialog sends the user to the login screen
 * or to MainActivity once confirmed. The same class builds the common JSON header, the base URL
 * and the default request flags.
 */
package cn.midelor.bocbill.support.network.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.model.login.view.LoginActivity;
import cn.midelor.bocbill.support.entity.ServerErrorEventEntity;
import cn.midelor.bocbill.support.utils.ActivityLifeManager;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidKeyStoreUtils;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.CacheManagerInstance;
import cn.midelor.bocbill.support.utils.LogUtils;
import cn.midelor.bocbill.support.utils.PhoneUtils;

import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

import app.request.secure.SecureCallback;
import session.SessionManager;

/**
 * Api 接口错误处理
 * */
public abstract class ApiErrorHandler<T> implements SecureCallback<T> {
    private static final String TAG = "a";

    /**
     * Appended to the base URL in getBaseUrl. Subclasses set it, for example through the
     * BaseApiRequest path constructor; left empty, the request goes to the base URL itself.
     */
    public String path = "";

    //处理错误码
    public boolean handleErrorCode(String errorCode, String errorMsg) {
        // The event is posted for every code, including unknown ones that end up returning false.
        // Branches below are tried in order and the first match wins. Returning true tells
        // BaseApiRequest.onFail that the error is handled, so its RequestCallback never sees it.
        EventBus.getDefault().post(new ServerErrorEventEntity(999, errorCode, errorMsg));
        if (isOtpErrorCode(errorCode)) {
            // OTP failures send a logged-in user to home. This branch asks checkLoginStatus, while
            // the RELOGIN branch below asks isLogin.
            if (CacheManagerInstance.getInstance().checkLoginStatus()) {
                showHomeDialog(errorMsg);
                return true;
            } else {
                // Not logged in: the memory cache is cleared before the login dialog opens.
                AndroidUtils.clearMemoryCache();
                showLoginDialog(errorMsg);
                return true;
            }
        } else if (isLogoutCode(errorCode)) {
            AndroidUtils.clearMemoryCache();
            showLoginDialog(errorMsg);
            return true;
        } else if (TextUtils.equals(errorCode, ErrorCode.RELOGIN.code)) {
            // RELOGIN and ACCOUNT_FREEZE_ERROR are handled only off MainActivity. On MainActivity
            // the branch ends without returning, execution reaches return false, and the caller's
            // callback gets the error instead.
            if (!(ActivityLifeManager.getInstance().getCurrentActivity() instanceof MainActivity)) {
                if (CacheManagerInstance.getInstance().isLogin()) {
                    showHomeDialog(errorMsg);
                    return true;
                } else {
                    AndroidUtils.clearMemoryCache();
                    showLoginDialog(errorMsg);
                    return true;
                }
            }
        } else if (TextUtils.equals(errorCode, ErrorCode.ACCOUNT_FREEZE_ERROR.code)) {
            if (!(ActivityLifeManager.getInstance().getCurrentActivity() instanceof MainActivity)) {
                showHomeDialog(errorMsg);
                return true;
            }
        } else if (TextUtils.equals(errorCode, ErrorCode.SERVER_VERUFT_PWD_AGAIN.code)) {
            // Already on the login screen, the user only sees the message and the screen's
            // progress is stopped. Nothing is cleared and no navigation happens. From any other
            // screen the cache is cleared and the user is sent to login.
            if (ActivityLifeManager.getInstance().getCurrentActivity() instanceof LoginActivity) {
                AndroidUtils.showErrorMsgDialog(ActivityLifeManager.getInstance().getCurrentActivity(), errorMsg, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        ((LoginActivity) ActivityLifeManager.getInstance().getCurrentActivity()).showProgress(false);

                    }
                });
                return true;
            } else {
                AndroidUtils.clearMemoryCache();
                showLoginDialog(errorMsg);
                return true;
            }
        } else if (TextUtils.equals(errorCode, ErrorCode.SERVER_PUBLIC_KEY_INVALID.code) || TextUtils.equals(errorCode, ErrorCode.SERVER_PUBLIC_KEY_AGAIN.code)) {
            // Both public-key codes wipe the locally stored key before asking the user to log in
            // again.
            AndroidKeyStoreUtils.clearLocalKey();
            showLoginDialog(errorMsg);
            return true;
        }
        else if (TextUtils.equals(errorCode, ErrorCode.SERVER_PUBKEY_ERROR.code)) {
            // Unlike the public-key branch above, this code neither clears the cache nor clears
            // the key.
            showLoginDialog(errorMsg);
            return true;
        }
        else if (TextUtils.equals(errorCode, ErrorCode.SERVER_STWO_REGISTER.code) || TextUtils.equals(errorCode, ErrorCode.SERVER_PUBKEY_ERROR_DATA.code)
                || TextUtils.equals(errorCode, ErrorCode.SERVER_PUBKEY_ERROR_PHONE.code) || TextUtils.equals(errorCode, ErrorCode.BOUNCE_BACK.code)) {
            showLoginDialog(errorMsg);
            return true;
        }
        // No group matched, so the caller forwards the code to its own callback.
        return false;
    }

    //是否为退出登陆异常码
    public boolean isLogoutCode(String errorCode) {
        // TextUtils.equals compares null-safely, so a null errorCode matches none of these codes
        // and isLogoutCode returns false.
        return TextUtils.equals(errorCode, ErrorCode.TRANSFER_EXIT_LOGIN_OUT.code)
                || TextUtils.equals(errorCode, ErrorCode.TRANSFER_OTP_ERROR.code)
                || TextUtils.equals(errorCode, ErrorCode.UNLOGIN.code)
                || TextUtils.equals(errorCode, ErrorCode.LOGIN_OLD_DEVICE.code)
                || TextUtils.equals(errorCode, ErrorCode.SERVER_DEVICE_OTHER_LOGIN.code)
                || TextUtils.equals(errorCode, ErrorCode.PHONE_CHANGE_UNREG_ACCOUNT.code)
                || TextUtils.equals(errorCode, ErrorCode.REG_FAIL_TO_BIND.code)
                || TextUtils.equals(errorCode, ErrorCode.SMARTACCOUNT_CHANGE_TO_REG.code);
    }

    //是否为异常码
    public boolean isOtpErrorCode(String errorCode) {
        // This group is tested before the logout group in handleErrorCode, so its login-dependent
        // handling applies first.
        return TextUtils.equals(errorCode, ErrorCode.TRANSFER_EXIT.code)
                || TextUtils.equals(errorCode, ErrorCode.OTP_FAIL_LOGIN_ONE.code)
                || TextUtils.equals(errorCode, ErrorCode.OTP_FAIL_LOGIN_TWO.code)
                || TextUtils.equals(errorCode, ErrorCode.OTP_FAIL_REG_ONE.code)
                || TextUtils.equals(errorCode, ErrorCode.OTP_FAIL_REG_TWO.code)
                || TextUtils.equals(errorCode, ErrorCode.OTP_FAIL_BIND_ONE.code)
                || TextUtils.equals(errorCode, ErrorCode.OTP_FAIL_BIND_TWO.code)
                || TextUtils.equals(errorCode, ErrorCode.OTP_FAIL_SMART_ACCOUNT_TWO.code)
                || TextUtils.equals(errorCode, ErrorCode.OTP_FAIL_SMART_ACCOUNT_ONE.code)
                || TextUtils.equals(errorCode, ErrorCode.OTP_FAIL_FIO_TWO.code)
                || TextUtils.equals(errorCode, ErrorCode.OTP_FAIL_FIO_ONE.code)
                || TextUtils.equals(errorCode, ErrorCode.OTP_FAIL_FORGET_ONE.code)
                || TextUtils.equals(errorCode, ErrorCode.OTP_FAIL_FORGET_TWO.code)
                || TextUtils.equals(errorCode, ErrorCode.BANK_VERIFY_ONLINE_INFO_FAIL.code)
                || TextUtils.equals(errorCode, ErrorCode.BANK_VERIFY_OFFLINE_INFO_FAIL.code)
                || TextUtils.equals(errorCode, ErrorCode.FPS_EMAIL_OTP_FAIL_SEND.code)
                || TextUtils.equals(errorCode, ErrorCode.FPS_OTP_FAIL_SEND.code)
                || TextUtils.equals(errorCode, ErrorCode.FPS_OTP_FAIL_VERIFY.code);
    }

    // build common parameter data object
    public JSONObject buildCommonParams() {
        // A new object is built on each call, so every request gets a fresh timestamp and the
        // session id current at that moment.
        JSONObject jsonBody = new JSONObject();

        // If any helper throws, the error is logged and the object is returned with only the keys
        // put before the failure.
        try {
            jsonBody.put("lang", PhoneUtils.getLan());
            jsonBody.put("device_mode", PhoneUtils.getDeviceBrand());
            jsonBody.put("device_brand", "AOS");
            jsonBody.put("app_version", PhoneUtils.getAppVersionName());
            jsonBody.put("api_version", "1.4.9");
            jsonBody.put("network_type", PhoneUtils.getNetworkType());
            jsonBody.put("timestamp", PhoneUtils.getTimeStem());
            // The device id and the package name are joined with an underscore, giving an id of
            // the form "<deviceId>_<package>".
            jsonBody.put("device_id", PhoneUtils.getDeviceId()+"_"+ProjectApp.getAppContext().getPackageName());
            jsonBody.put("s_id", SessionManager.getInstance().getSessionId());
            // device_token is left out entirely when the session holds no token, rather than being
            // sent empty.
            if(!TextUtils.isEmpty(SessionManager.getInstance().getDeviceToken())){
                jsonBody.put("device_token", SessionManager.getInstance().getDeviceToken());
            }

        } catch (Exception e) {
            LogUtils.e(TAG, Log.getStackTraceString(e));
        }

        return jsonBody;
    }

    // 获取基础url
    public String getBaseUrl() {
        // The base comes from a system property when set, else from the fallback. path is
        // concatenated directly with no separator added.
        return System.getProperty("bocbill.baseUrl", "https://wallet.example/") + path;
    }

    /**
     * Default flag; BaseApiRequest overrides it to return its encrypt field.
     */
    public boolean isSignRequired() {
        return true;
    }

    public boolean isEncrypted() {
        // Follows isSignRequired, so overriding one flag changes both. buildRequestBody reads this
        // when deciding NEED_LOGIN.
        return isSignRequired();
    }

    /**
     * Default answers for the request flags; a subclass overrides one to change it.
     */
    public boolean needSessionCheck() {
        return true;
    }

    public boolean isSecureRequest() {
        return false;
    }

    public boolean isSyncRequest() {
        return false;
    }

    // 提醒用户重新登录
    public void showLoginDialog(String errorMsg) {
        // These hooks sit between handleErrorCode and the concrete dialogs, so a subclass can
        // change what happens for every matched code in one place.
        showErrorAndGoLogin(errorMsg);
    }

    // 提醒用户跳转到首页
    public void showHomeDialog(String errorMsg) {
        showErrorAndGoHome(errorMsg);
    }

    /**
     * displays error dialog with OK button and go to login activity after the dialog is dismissed
     * 
     * @param errorMsg
     *            error message
     */
    public void showErrorAndGoLogin(String errorMsg) {
        // The dialog is shown on whatever activity is current now; navigation waits until the user
        // confirms.
        AndroidUtils.showErrorMsgDialog(ActivityLifeManager.getInstance().getCurrentActivity(), errorMsg, new ConfirmCallback() {

            @Override
            public void onConfirm() {
                // The current activity is looked up again at confirm time because it may have
                // changed while the dialog was open. If it is null, confirming does nothing.
                Activity hostActivity = ActivityLifeManager.getInstance().getCurrentActivity();
                if (hostActivity != null) {
                    if (!(hostActivity instanceof LoginActivity)) {
                        // Off the login screen, every activity except the main one is finished
                        // before login opens. On the login screen, only its progress indicator is
                        // stopped.
                        ProjectApp.finishAllButMain();
                        AndroidUtils.goLogin();
                    } else {
                        ((LoginActivity) hostActivity).showProgress(false);
                    }
                }
            }
        });
    }

    /**
     * displays error dialog with OK button and go to home activity after the dialog is dismissed
     * 
     * @param errorMsg
     *            error message
     */
    public void showErrorAndGoHome(String errorMsg) {
        AndroidUtils.showErrorMsgDialog(ActivityLifeManager.getInstance().getCurrentActivity(), errorMsg, new ConfirmCallback() {

            @Override
            public void onConfirm() {
                // After the other activities finish, MainActivity is started from whichever
                // activity is then current.
                ProjectApp.finishAllButMain();
                ActivitySkipUtil.startAnotherActivity(ActivityLifeManager.getInstance().getCurrentActivity(), MainActivity.class);
            }
        });
    }

    /**
     * When a subclass returns true, buildRequestBody marks the request with IGNORE_INTERCEPTOR
     * "1".
     */
    public boolean shouldSkipErrorHandling() {
        return false;
    }

}
