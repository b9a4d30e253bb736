/*
 * Interface that extends BasePresenter over ForgetPwdPresenterContract and adds a callback taking
 * sent-code data and an email.
 */
package app.contract;

import cn.midelor.bocbill.model.base.BasePresenter;

public interface ForgetPwdContract extends BasePresenter<ForgetPwdPresenterContract> {
    void onCodeSent(String data, String email);
}
