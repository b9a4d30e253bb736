/*
 * BasePresenter2 extension that shows a successful login entity and shows a message along with a
 * keyword.
 */
package app.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;

public interface LoginSuccessView<P extends BasePresenter> extends BasePresenter2<P> {
    void showLoginSuccess(NormalLoginSucEntity entity);
    void showMessage(String message, String keyword);
}
