/*
 * Pairs with ForgetPwdContract by extending BasePresenter2 over it, and declares callbacks for a
 * loaded ForgetPwdEntity and for a failure with code and message.
 */
package app.contract;

import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.model.login.module.ForgetPwdEntity;

public interface ForgetPwdPresenterContract extends BasePresenter2<ForgetPwdContract> {
    void onForgetPwdLoaded(ForgetPwdEntity forgetPwdEntity);
    void onFailed(String code, String message);
}
