/*
 * Interface extending BasePresenter with one method that takes three strings: signedFpToken,
 * fpToken and otp.
 */
package app.fio.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;

public interface FioVerifyOtpView<V extends BasePresenter2> extends BasePresenter<V> {

    void onVerifyOtpRequested(String signedFpToken, String fpToken, String otp);
}
