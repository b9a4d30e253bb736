package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.usermanger.module.CashierPermissionListEntity;

/**
 * Result of loading the permission list.
 */
public interface CashierPermissionViewContract extends BaseView<CashierPermissionPresenterContract> {

    void showPermissionList(CashierPermissionListEntity entity);

    void showPermissionListError(String errorCode, String errorMsg);
}
