package request;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * Sends (or sends again) an SMS OTP for an action to the mobile number; an empty wallet id / number means the
 * logged-in user's.
 */
public class SendOtpRequest extends BaseApiRequest<ContentEntity> {

    private final String walletId;

    private final String mobile;

    private final String otpType;

    public SendOtpRequest(String walletId, String mobile, String otpType, RequestCallback<ContentEntity> callback) {
        this.walletId = walletId;
        this.mobile = mobile;
        this.otpType = otpType;
        this.callback = callback;
        this.path = "bocbill/api/otp/sendOtp";
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.WALLET_ID, walletId);
        requestBody.put(ApiKeys.OTP_MOBILE, mobile);
        requestBody.put(ApiKeys.OTP_TYPE, otpType);
    }
}
