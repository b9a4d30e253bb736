package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.usermanger.module.CashierBindStatusEntity;
import cn.midelor.bocbill.model.usermanger.module.UserListEntity;

/**
 * Results of the cashier list and the cashier bind status.
 */
public interface UserManagerView extends BaseView<UserManagerPresenter> {

    void showUserList(UserListEntity userListEntity);

    void showRefreshError(String errorCode, String errorMsg);

    void showCashierBindStatus(CashierBindStatusEntity entity);

    void showBindStatusError(String errorCode, String errorMsg);

    /**
     * The cashier list could not be loaded.
     */
    default void showUserListError(String errorCode, String errorMsg) {
        showRefreshError(errorCode, errorMsg);
    }

    /**
     * The bind status could not be loaded.
     */
    default void showCashierBindStatusError(String errorCode, String errorMsg) {
        showBindStatusError(errorCode, errorMsg);
    }
}
