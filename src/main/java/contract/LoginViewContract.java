package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;

/**
 * Result of the login.
 */
public interface LoginViewContract extends BaseView<LoginPresenterContract> {

    void showLoginSuccess(NormalLoginSucEntity entity);

    void showLoginError(String errorCode, String errorMsg);
}
