package app.transfer.common;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Sends the first OTP.
 */
public interface LoadPresenter<V> extends BasePresenter<V> {

    void sendOtp(String transferRef, String phoneNo, String actionType);
}
