package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.usermanger.module.CashierChangeEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierDetailEntity;
import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * Results of the cashier detail operations.
 */
public interface CashierDetailView extends BaseView<CashierDetailPresenter> {

    void onDetailLoaded(CashierDetailEntity entity);

    /**
     * Shows the error, then leaves the screen.
     */
    void onErrorDialog(String errorCode, String errorMsg);

    void onCashierChanged(CashierChangeEntity entity, String status);

    void onToastError(String errorCode, String errorMsg);

    void onOperationSuccess(BaseEntity entity);

    void onUsernameCheckError(String errorCode, String errorMsg);

    default void showCashierDetail(CashierDetailEntity entity) {
        onDetailLoaded(entity);
    }

    default void showCashierDetailError(String errorCode, String errorMsg) {
        onErrorDialog(errorCode, errorMsg);
    }

    default void showChangeCashierSuccess(CashierChangeEntity entity, String status) {
        onCashierChanged(entity, status);
    }

    default void showChangeCashierError(String errorCode, String errorMsg) {
        onToastError(errorCode, errorMsg);
    }

    default void showSaveCashierSuccess(BaseEntity entity) {
        onOperationSuccess(entity);
    }

    default void showSaveCashierError(String errorCode, String errorMsg) {
        onUsernameCheckError(errorCode, errorMsg);
    }
}
