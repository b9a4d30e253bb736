package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Switch from cashier to admin by logging in again.
 */
public interface LoginPresenterContract extends BasePresenter<LoginViewContract> {

    void login(boolean isAlwaysLogin);
}
