/*
 * BaseView extension for the forgot-password screen that shows the username and phone credentials
 * and a success state.
 */
package app.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BaseView;

public interface ForgotPasswordView<V extends BasePresenter> extends BaseView<V> {
    void showCredentials(String username, String phone);

    void showSuccess();
}
