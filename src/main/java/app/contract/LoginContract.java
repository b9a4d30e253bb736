/*
 * Joins the account, session and logout presenter interfaces into one type, each of them bound to
 * LoginPresenterContract.
 */
package app.contract;

import app.mvp.AccountPresenter;
import app.mvp.LogoutPresenter;
import app.mvp.SessionPresenter;

public interface LoginContract extends AccountPresenter<LoginPresenterContract>,
        SessionPresenter<LoginPresenterContract>,
        LogoutPresenter<LoginPresenterContract> {
}
