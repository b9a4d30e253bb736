package content;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * 发送短信验证码（首次发送与重发）
 * 传参：钱包ID（可为空）、手机号、验证码类型（LOGIN、ACTIVECODE …）
 */
public class ContentRequest extends BaseApiRequest<ContentEntity> {
    private final String walletId;
    private final String mobile;
    private final String otpType;

    public ContentRequest(String walletId, String mobile, String otpType, RequestCallback<ContentEntity> callback) {
        super("bocbill/api/otp/sendOtp", callback);
        this.walletId = walletId;
        this.mobile = mobile;
        this.otpType = otpType;
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.WALLET_ID, walletId);
        requestBody.put(ApiKeys.OTP_MOBILE, mobile);
        requestBody.put(ApiKeys.OTP_TYPE, otpType);
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
