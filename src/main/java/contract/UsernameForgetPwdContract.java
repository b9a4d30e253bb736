package contract;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;

/**
 * Forgot password by user name.
 */
public interface UsernameForgetPwdContract extends BasePresenter<BasePresenter2> {

    void forgetPassword(String username, String verifyCode);
}
