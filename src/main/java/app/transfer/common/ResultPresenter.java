package app.transfer.common;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Resends the OTP.
 */
public interface ResultPresenter<V> extends BasePresenter<V> {

    void resendOtp(String transferRef, String phoneNo, String actionType);
}
