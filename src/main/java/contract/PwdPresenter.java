package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Sets a new password for a cashier.
 */
public interface PwdPresenter extends BasePresenter<PwdView> {

    void updateAccount(String cashierId, String pwd);

    default void resetCashierPwd(String cashierId, String pwd) {
        updateAccount(cashierId, pwd);
    }
}
