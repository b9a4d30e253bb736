package contract;

import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.model.login.module.ForgetPwdEntity;

/**
 * Result of the forgot-password request by user name.
 */
public interface UsernameForgetPwdView extends BasePresenter2<UsernameForgetPwdContract> {

    void showForgetPwdSuccess(ForgetPwdEntity entity);

    void showForgetPwdError(String errorCode, String errorMsg);
}
