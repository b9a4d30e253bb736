package request;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * Checks the SMS OTP the user typed against the one last sent for the same action and mobile number.
 */
public class VerifyOtpRequest extends BaseApiRequest<ContentEntity> {

    private final String walletId;

    private final String mobile;

    private final String otpType;

    private final String otp;

    public VerifyOtpRequest(String walletId, String mobile, String otpType, String otp, RequestCallback<ContentEntity> callback) {
        this.walletId = walletId;
        this.mobile = mobile;
        this.otpType = otpType;
        this.otp = otp;
        this.callback = callback;
        this.path = "bocbill/api/otp/verifyOtp";
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.WALLET_ID, walletId);
        requestBody.put(ApiKeys.OTP_MOBILE, mobile);
        requestBody.put(ApiKeys.OTP_TYPE, otpType);
        requestBody.put(ApiKeys.OTP, otp);
    }
}
