package presenter;

import app.view.LoginView;

import cn.midelor.bocbill.model.base.BasePresenter2;

/**
 * Login with user name and wallet id ({@link app.presenter2.BasePresenter#showLoginInfo}) offered
 * to the screens that hold their presenter as an {@link LoginView}.
 */
public class BasePresenter<V extends BasePresenter2> extends app.presenter2.BasePresenter<V> implements LoginView<V> {
}
