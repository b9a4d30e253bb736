package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;

/**
 * Result of the automatic login on the start screen.
 */
public interface SplashView extends BaseView<SplashContract> {

    void showAutoLogin(AutoLoginSucEntity response);

    void showAutoLoginError(String errorCode, String errorMsg);
}
