package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * Result of setting a cashier password.
 */
public interface PwdView extends BaseView<PwdPresenter> {

    void onSetPasswordSuccess(BaseEntity data);

    void showError(String errorCode, String errorMsg);

    default void showUpdateAccountSuccess(BaseEntity data) {
        onSetPasswordSuccess(data);
    }

    default void showUpdateAccountError(String errorCode, String errorMsg) {
        showError(errorCode, errorMsg);
    }
}
