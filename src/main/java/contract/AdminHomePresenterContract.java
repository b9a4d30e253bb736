package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Admin home page menu.
 */
public interface AdminHomePresenterContract extends BasePresenter<AdminHomeViewContract> {

    void loadAdminHomeList();
}
