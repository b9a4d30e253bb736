package contract;

import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;

/**
 * Result of the automatic login, as the guide page handles it.
 */
public interface IAutoLoginView extends AutoLoginView {

    void onAutoLoginSuccess(AutoLoginSucEntity response);

    void onAutoLoginFail(String errorCode, String errorMsg);

    @Override
    default void showAutoLogin(AutoLoginSucEntity response) {
        onAutoLoginSuccess(response);
    }

    @Override
    default void showAutoLoginError(String errorCode, String errorMsg) {
        onAutoLoginFail(errorCode, errorMsg);
    }
}
