/*
 * Presenter that sends a verification code to a mobile number.
 */
package register.contract;

import cn.midelor.bocbill.model.base.BasePresenter;

public interface ErrorPresenter extends BasePresenter<ErrorView> {
    void sendVerificationCode(String mobile);
}
