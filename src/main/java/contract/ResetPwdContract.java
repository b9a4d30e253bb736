package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Sets the password with an activation code.
 */
public interface ResetPwdContract extends BasePresenter<ResetPwdView> {

    void resetPassword(String activeCode, String pwd);
}
