package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;

/**
 * Result of the automatic login.
 */
public interface AutoLoginView extends BaseView<IAutoLoginPresenter> {

    void showAutoLogin(AutoLoginSucEntity response);

    void showAutoLoginError(String errorCode, String errorMsg);
}
