/*
 * Generic contract over a ForgetPwdView type that declares password-verified and reset callbacks.
 */
package app.contract;

import cn.midelor.bocbill.model.base.BasePresenter2;

public interface ForgetPwdPresenter<P extends ForgetPwdView> extends BasePresenter2<P> {
    void onVerified(String newPwd, String confirmPwd);
    void onReset();
}
