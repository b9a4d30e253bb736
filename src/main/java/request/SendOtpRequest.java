package request;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import content.ContentRequest;

/**
 * 发送短信验证码：即 content.ContentRequest（otp/sendOtp），OTPPresenterImpl 以此名调用
 */
public class SendOtpRequest extends ContentRequest {

    public SendOtpRequest(String walletId, String mobile, String otpType, RequestCallback<ContentEntity> callback) {
        super(walletId, mobile, otpType, callback);
    }
}
