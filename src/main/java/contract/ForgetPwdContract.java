package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Forgot password: pre-check and captcha.
 */
public interface ForgetPwdContract extends BasePresenter<ForgetPwdView> {

    void preCheckForgetPwd(String activeCode, String token);

    void loadVerifyCode();
}
