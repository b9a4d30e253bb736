package app.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;

public interface LoginSuccessView<P extends BasePresenter> extends BaseView<P> {
    void showLoginSuccess(NormalLoginSucEntity entity);
    void showMessage(String message, String keyword);
}
