package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.usermanger.module.CashierStoreListEntity;

/**
 * Result of loading the store list.
 */
public interface CashierStoreViewContract extends BaseView<CashierStorePresenterContract> {

    void showStoreList(CashierStoreListEntity entity);

    void showStoreListError(String errorCode, String errorMsg);
}
