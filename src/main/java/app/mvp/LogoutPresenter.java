package app.mvp;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Resends the OTP.
 */
public interface LogoutPresenter<V> extends BasePresenter<V> {

    void resendOtp(String walletId, String phoneNo, String type);
}
