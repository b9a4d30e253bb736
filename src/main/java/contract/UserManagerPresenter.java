package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Cashier list of the merchant (admin).
 */
public interface UserManagerPresenter extends BasePresenter<UserManagerView> {

    void loadUserList();

    void loadCashierBindStatus(String cashierId);
}
