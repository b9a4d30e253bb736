package contract;

import app.view.ForgotPasswordView;
import cn.midelor.bocbill.model.base.BasePresenter2;

/**
 * Result of the cashier password check.
 */
public interface LoginCashierOldPwdView extends BasePresenter2<LoginCashierOldPwdPresenter>, ForgotPasswordView<LoginCashierOldPwdPresenter> {

    void navigateToSetPassword();

    void onVerifyFailed(String errCode, String message);

    @Override
    default void showSuccess() {
        navigateToSetPassword();
    }

    @Override
    default void showCredentials(String errorCode, String errorMsg) {
        onVerifyFailed(errorCode, errorMsg);
    }
}
