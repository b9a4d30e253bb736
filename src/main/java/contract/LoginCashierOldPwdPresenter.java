package contract;

import app.view.ConfirmView;
import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Cashier first login: checks the current password.
 */
public interface LoginCashierOldPwdPresenter extends BasePresenter<LoginCashierOldPwdView>, ConfirmView<LoginCashierOldPwdView> {

    /**
     * Sends the password for checking (login/decrypt); the result arrives through
     * {@link app.view.ForgotPasswordView}.
     */
    default void verifyOldPassword(String userName, String walletId, String password) {
        showConfirmation(userName, walletId, password);
    }
}
