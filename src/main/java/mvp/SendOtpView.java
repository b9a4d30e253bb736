package mvp;

import cn.midelor.bocbill.support.entity.ContentEntity;

/**
 * Results of sending / resending an OTP.
 */
public interface SendOtpView<P> {

    void onOtpSendSuccess(ContentEntity obj);

    void onOtpSendFailed(String errorCode, String errorMsg);

    void onOtpResent(ContentEntity obj);

    void onResendFailed(String errorCode, String errorMsg);

    void onResendError(String errorCode, String errorMsg);
}
