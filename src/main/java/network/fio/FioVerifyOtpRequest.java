/*
 * Sends an OTP to the FIO verify endpoint, adding an action field only when one is given. The
 * reply reaches the callback as a FioVerifyOtpEntity.
 */
package network.fio;

import android.text.TextUtils;

import cn.midelor.bocbill.support.entity.FioVerifyOtpEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import constants.ApiKeys;

public class FioVerifyOtpRequest extends BaseApiRequest<FioVerifyOtpEntity> {

    String otp;
    String action;  // optional, sent only when not empty

    public FioVerifyOtpRequest(String otp, String action, RequestCallback<FioVerifyOtpEntity> callback) {
        this.otp = otp;
        this.action = action;
        this.callback = callback;
        this.path = "bocbill/api/fio/vreifyOTP";
    }

    @Override
    public void prepare() {
        super.prepare();
        // A null or empty action skips the action key, so the body then gets only the OTP on top
        // of the base preparation.
        if (!TextUtils.isEmpty(action)) {
            requestBody.put("action", action);
        }
        requestBody.put(ApiKeys.OTP, otp);
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
