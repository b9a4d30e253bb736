package content;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * 校验短信验证码
 * 传参：钱包ID（可为空）、手机号、验证码类型、验证码
 */
public class ContentWithTypeRequest extends BaseApiRequest<ContentEntity> {
    private final String walletId;
    private final String mobile;
    private final String otpType;
    private final String otp;

    public ContentWithTypeRequest(String walletId, String mobile, String otpType, String otp, RequestCallback<ContentEntity> callback) {
        super("bocbill/api/otp/verifyOtp", callback);
        this.walletId = walletId;
        this.mobile = mobile;
        this.otpType = otpType;
        this.otp = otp;
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.WALLET_ID, walletId);
        requestBody.put(ApiKeys.OTP_MOBILE, mobile);
        requestBody.put(ApiKeys.OTP_TYPE, otpType);
        requestBody.put(ApiKeys.OTP, otp);
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
