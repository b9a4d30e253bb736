package contract;

import app.view.ConfirmView;
import cn.midelor.bocbill.model.base.BasePresenter;
import view.NormalLoginContract;

/**
 * Login screen: login check, captcha, menu, forgot-password check; the login itself
 * ({@link NormalLoginContract}) and the password check ({@link ConfirmView}).
 */
public interface LoginPresenter2 extends BasePresenter<LoginView>, NormalLoginContract<LoginView>, ConfirmView<LoginView> {

    void checkLogin(String userName, String password, String code);

    void loadMenu();

    void loadCaptcha();

    void checkForgotPassword();
}
