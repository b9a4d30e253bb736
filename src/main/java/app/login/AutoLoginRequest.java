/*
 * Sends the auto-login request asynchronously through BaseApiRequest, with its own
 * AutoLoginCallback placed in front of the caller's callback. The inner callback first updates the
 * shared session and the cached login status, then forwards the same result to the caller. On the
 * session-invalid code it also clears the session and opens LoginActivity before forwarding the
 * failure.
 */
package app.login;

import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.model.login.view.LoginActivity;
import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.ActivityLifeManager;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.CacheManagerInstance;
import cn.midelor.bocbill.support.utils.LogUtils;
import session.UserSessionManager;

public class AutoLoginRequest extends BaseApiRequest<AutoLoginSucEntity> {

    /**
     * The caller's callback; when it is null, results are only applied to the session.
     */
    RequestCallback<AutoLoginSucEntity> resultCallback;

    public AutoLoginRequest(RequestCallback<AutoLoginSucEntity> callback) {
        // The base class's callback is the wrapper, so the caller's callback sees results only
        // after the session has been updated.
        this.callback = new AutoLoginCallback();
        this.resultCallback = callback;
        this.path = "bocbill/api/login/auto";
    }

    @Override
    public boolean needSessionCheck() {
        return false;
    }

    class AutoLoginCallback extends RequestCallback<AutoLoginSucEntity> {

        @Override
        public void onFailure(String errorCode, String errorMsg) {
            LogUtils.i(BaseApiRequest.TAG, "AutoLoginCallback onFailed");
            if (ErrorCode.FPS_SESSION_INVALID.code.equalsIgnoreCase(errorCode)) {
                UserSessionManager.getInstance().setSessionId("");
                UserSessionManager.getInstance().clearUserInfo();
                CacheManagerInstance.getInstance().saveLogoutStatus();
                // session expired: close the current page and return to login
                ActivitySkipUtil.startAnotherActivity(ActivityLifeManager.getInstance().getCurrentActivity(), LoginActivity.class);
                if (ActivityLifeManager.getInstance().getCurrentActivity() != null) {
                    ActivityLifeManager.getInstance().getCurrentActivity().finish();
                }

            }
            // The failure is forwarded for every code, including the session-invalid case handled
            // above.
            if (resultCallback != null) {
                resultCallback.onFailure(errorCode, errorMsg);
            }
        }

        @Override
        public void onSuccess(AutoLoginSucEntity autoLoginSucEntity) {
            LogUtils.i(BaseApiRequest.TAG, "AutoLoginCallback onSuccess");
            // As in AutoLoginHandler, the fields are copied into a NormalLoginSucEntity for the
            // session, while the caller receives the original parsed entity.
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
            if (resultCallback != null) {
                resultCallback.onSuccess(autoLoginSucEntity);
            }
        }
    }
}
