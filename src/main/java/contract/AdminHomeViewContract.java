package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.usermanger.module.AdminHomeListEntity;

/**
 * Result of loading the admin home page.
 */
public interface AdminHomeViewContract extends BaseView<AdminHomePresenterContract> {

    void showAdminHomeList(AdminHomeListEntity entity);

    void showAdminHomeListError(String errorCode, String errorMsg);
}
