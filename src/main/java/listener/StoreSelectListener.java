package listener;

import cn.midelor.bocbill.model.usermanger.module.CashierStoreEntity;

/**
 * A store was picked in the store list.
 */
public interface StoreSelectListener {

    void onStoreSelected(CashierStoreEntity store);
}
