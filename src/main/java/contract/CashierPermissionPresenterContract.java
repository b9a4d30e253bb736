package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Permissions that can be given to a cashier.
 */
public interface CashierPermissionPresenterContract extends BasePresenter<CashierPermissionViewContract> {

    void loadPermissionList();
}
