package loginpresenter;

import app.presenter2.LoginPresenter;

/**
 * Presenter of the login screen: the requests of {@link app.presenter2.LoginPresenter} (login check, captcha, menu,
 * forgot-password check, login and password check) under the names the screen calls.
 */
public class LoginPresenterImpl extends LoginPresenter implements logincontract.LoginPresenter {
}
