package request;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import content.ContentWithTypeRequest;

/**
 * 校验短信验证码：即 content.ContentWithTypeRequest（otp/verifyOtp），OTPPresenterImpl 以此名调用
 */
public class VerifyOtpRequest extends ContentWithTypeRequest {

    public VerifyOtpRequest(String walletId, String mobile, String otpType, String otp, RequestCallback<ContentEntity> callback) {
        super(walletId, mobile, otpType, otp, callback);
    }
}
