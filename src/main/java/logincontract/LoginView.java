package logincontract;

import app.view.ForgotPasswordView;
import app.view.LoginSuccessView;
import cn.midelor.bocbill.model.menu.MenuListEntity;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.ImageVerifyCodeEntity;
import cn.midelor.bocbill.support.entity.LoginCheckEntity;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;
import contract.LoginPresenter2;

/**
 * Login screen view under the names the login screen uses.
 */
public interface LoginView extends contract.LoginView, LoginSuccessView<LoginPresenter2>, ForgotPasswordView<LoginPresenter2> {

    void onLoginCheckSuccess(String mobileNumber, LoginCheckEntity loginCheckEntity);

    void onLoginCheckFail(String code, String message);

    void onImageVerifyCodeSuccess(ImageVerifyCodeEntity imageVerifyCodeEntity);

    void onImageVerifyCodeFail(String code, String message);

    void onMenuListSuccess(MenuListEntity menuListEntity);

    void onForgetPasswordSuccess(ContentEntity entity);

    void onForgetPasswordFail(String code, String message);

    void onLoginSuccess(NormalLoginSucEntity entity);

    void onLoginFail(String code, String message);

    void onVerifyPasswordSuccess();

    void onVerifyPasswordFail(String code, String message);

    @Override
    default void showLoginCheck(String userName, LoginCheckEntity entity) {
        onLoginCheckSuccess(userName, entity);
    }

    @Override
    default void showLoginCheckError(String errorCode, String errorMsg) {
        onLoginCheckFail(errorCode, errorMsg);
    }

    @Override
    default void showMenu(MenuListEntity menuListEntity) {
        onMenuListSuccess(menuListEntity);
    }

    @Override
    default void showCaptcha(ImageVerifyCodeEntity entity) {
        onImageVerifyCodeSuccess(entity);
    }

    @Override
    default void showCaptchaError(String errorCode, String errorMsg) {
        onImageVerifyCodeFail(errorCode, errorMsg);
    }

    @Override
    default void showForgotCheck(ContentEntity entity) {
        onForgetPasswordSuccess(entity);
    }

    @Override
    default void showForgotCheckError(String errorCode, String errorMsg) {
        onForgetPasswordFail(errorCode, errorMsg);
    }

    @Override
    default void showLoginSuccess(NormalLoginSucEntity entity) {
        onLoginSuccess(entity);
    }

    @Override
    default void showMessage(String errorCode, String errorMsg) {
        onLoginFail(errorCode, errorMsg);
    }

    @Override
    default void showSuccess() {
        onVerifyPasswordSuccess();
    }

    @Override
    default void showCredentials(String errorCode, String errorMsg) {
        onVerifyPasswordFail(errorCode, errorMsg);
    }
}
