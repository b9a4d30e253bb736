package contract;

import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.model.menu.MenuListEntity;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.ImageVerifyCodeEntity;
import cn.midelor.bocbill.support.entity.LoginCheckEntity;

/**
 * Results of the login screen requests.
 */
public interface LoginView extends BasePresenter2<LoginPresenter2> {

    void showLoginCheck(String userName, LoginCheckEntity entity);

    void showLoginCheckError(String errorCode, String errorMsg);

    void showMenu(MenuListEntity menuListEntity);

    void showCaptcha(ImageVerifyCodeEntity entity);

    void showCaptchaError(String errorCode, String errorMsg);

    void showForgotCheck(ContentEntity entity);

    void showForgotCheckError(String errorCode, String errorMsg);
}
