package logincontract;

import contract.LoginPresenter2;

/**
 * Login screen presenter under the names the login screen uses.
 */
public interface LoginPresenter extends LoginPresenter2 {

    default void getMenuList() {
        loadMenu();
    }

    default void getImageVerifyCode() {
        loadCaptcha();
    }

    default void checkForgetPassword() {
        checkForgotPassword();
    }

    /**
     * Logs in (login/login); the result arrives through {@link app.view.LoginSuccessView}.
     */
    default void login(String userName, String walletId, boolean verifyFio, String type, boolean confirmNewDevice) {
        showLoginInfo(userName, walletId, verifyFio, type, confirmNewDevice);
    }

    /**
     * Checks the password (login/decrypt); the result arrives through {@link app.view.ForgotPasswordView}.
     */
    default void verifyPassword(String mobileNumber, String walletId, String password) {
        showConfirmation(mobileNumber, walletId, password);
    }
}
