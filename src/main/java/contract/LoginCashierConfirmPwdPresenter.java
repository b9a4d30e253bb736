package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Cashier first login: changes the password.
 */
public interface LoginCashierConfirmPwdPresenter extends BasePresenter<LoginCashierConfirmPwdView> {

    void changePassword(String oldPwd, String newPwd);
}
