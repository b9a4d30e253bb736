/*
 * Performs the credential login on either the fingerprint or the regular endpoint. On a verified
 * response it stores the server public key returned in the login entity.
 */
package app.login;

import android.text.TextUtils;

import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import constants.ApiKeys;

import com.google.gson.Gson;

public class LoginRequest extends BaseApiRequest<NormalLoginSucEntity> {

    String mobile;

    String deviceId;

    String sessionId;

    String userName;

    boolean fingerprintLogin;


    public LoginRequest(String username, String mobile, boolean fingerprintLoign, String deviceId, String sessionId, RequestCallback<NormalLoginSucEntity> callback) {
        this.mobile = mobile;
        this.deviceId = deviceId;
        this.sessionId = sessionId;
        this.callback = callback;
        this.userName = username;
        this.fingerprintLogin = fingerprintLoign;
        // The flag only picks the path; the body fields are the same for both.
        if (fingerprintLoign) {
            this.path = "bocbill/api/login/fioLogin";
        } else {
            this.path = "bocbill/api/login/login";
        }
    }

    @Override
    public boolean verifySign(String key, String json) {
        try {
            Gson gson = new Gson();
            // The base signature check runs first, and the body is parsed only after it passes.
            if (!super.verifySign(key, json)) {
                return false;
            }
            // Any exception, including one from Gson or from a null callback, is caught below and
            // reported as a failed verification.
            NormalLoginSucEntity entity = gson.fromJson(json, callback.responseType);
            // The key is saved only when present and non-empty; otherwise nothing is saved and
            // verification still succeeds.
            if (entity != null && !TextUtils.isEmpty(entity.getServerPubKey())) {
                AndroidUtils.saveServerPublicKey(entity.getServerPubKey());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.CREDENTIAL, mobile);
        requestBody.put(ApiKeys.ACTION_TYPE, deviceId);
        requestBody.put(ApiKeys.SESSION_ID, sessionId);
        requestBody.put(ApiKeys.ACCOUNT, userName);
    }

    @Override
    public boolean needSessionCheck() {
        return false;
    }

}
