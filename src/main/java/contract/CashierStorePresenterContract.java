package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Stores a cashier can be bound to.
 */
public interface CashierStorePresenterContract extends BasePresenter<CashierStoreViewContract> {

    void loadStoreList();
}
