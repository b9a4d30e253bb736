package app.mvp;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Verifies the OTP.
 */
public interface SessionPresenter<V> extends BasePresenter<V> {

    void verifyOtp(String walletId, String phoneNo, String verifyCode, String type);
}
