package app.mvp;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Sends the first OTP.
 */
public interface AccountPresenter<V> extends BasePresenter<V> {

    void sendOtp(String walletId, String phoneNo, String type);
}
