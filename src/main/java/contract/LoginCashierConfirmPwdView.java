package contract;

import cn.midelor.bocbill.model.base.BasePresenter2;

/**
 * Result of the cashier password change.
 */
public interface LoginCashierConfirmPwdView extends BasePresenter2<LoginCashierConfirmPwdPresenter> {

    void navigateToSuccess();

    void onConfirmFailed(String errorCode, String message);

    default void showChangePasswordSuccess() {
        navigateToSuccess();
    }

    default void showChangePasswordError(String errorCode, String errorMsg) {
        onConfirmFailed(errorCode, errorMsg);
    }
}
