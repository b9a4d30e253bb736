/*
 * Request to the OTP check endpoint for one mobile number, answered through the callback as a
 * ContentEntity, and reporting signing as required.
 */
package network.fio;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import constants.ApiKeys;

public class CheckOtpRequest extends BaseApiRequest<ContentEntity> {
    String mobile;

    public CheckOtpRequest(String mobile, RequestCallback<ContentEntity> callback) {
        this.mobile = mobile;
        this.callback = callback;
        this.path = "bocbill/api/otp/check";
    }

    @Override
    public void prepare() {
        // Base preparation runs first, and then the mobile number and a fixed OTP type of FIO are
        // added to the body.
        super.prepare();
        requestBody.put(ApiKeys.OTP_MOBILE, mobile);
        requestBody.put(ApiKeys.OTP_TYPE, "FIO");
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
