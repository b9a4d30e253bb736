/*
 * Joins the account, session and logout view interfaces into one type, each of them bound to
 * LoginContract.
 */
package app.contract;

import app.mvp.AccountView;
import app.mvp.LogoutView;
import app.mvp.SessionView;

public interface LoginPresenterContract extends AccountView<LoginContract>,
        SessionView<LoginContract>,
        LogoutView<LoginContract> {
}
