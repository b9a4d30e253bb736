package mvp;

import cn.midelor.bocbill.support.entity.ContentEntity;

/**
 * Result of checking an OTP.
 */
public interface VerifyOtpView<P> {

    void onVerifySuccess(ContentEntity obj);
}
