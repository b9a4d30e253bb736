package app.transfer.common;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Verifies the OTP.
 */
public interface DetailPresenter<V> extends BasePresenter<V> {

    void verifyOtp(String transferRef, String phoneNo, String otpCode, String otpAction);
}
