/*
 * Login-flow OTP check that sends the OTP and mobile number to the loginfio verify path. It
 * returns a FioVerifyOtpEntity, like FioVerifyOtpRequest but without the optional action field.
 */
package network.fio;

import cn.midelor.bocbill.support.entity.FioVerifyOtpEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import constants.ApiKeys;

public class LoginFioVerifyOtpRequest extends BaseApiRequest<FioVerifyOtpEntity> {

    String otp;
    String mobile;

    /**
     * The mobile number comes before the OTP in the arguments.
     */
    public LoginFioVerifyOtpRequest(String mobile, String otp, RequestCallback<FioVerifyOtpEntity> callback) {
        this.otp = otp;
        this.mobile = mobile;
        this.callback = callback;
        this.path = "bocbill/api/loginfio/vreifyOTP";
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.OTP, otp);
        requestBody.put(ApiKeys.MOBILE, mobile);
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
