/*
 * Sends an AdminToCashierRequest carrying a tag derived from isAlwaysLogin. It reports the login
 * result, or the error code and message, to the attached view, with progress shown while the
 * request runs.
 */
package presenter;

import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.cashier.api.AdminToCashierRequest;

import contract.LoginPresenterContract;
import contract.LoginViewContract;

import session.UserSessionManager;

import java.util.Objects;

public class LoginPresenter implements LoginPresenterContract {
    private LoginViewContract view;

    @Override
    public void login(boolean isAlwaysLogin) {
        if (view != null) view.showProgress(true);

        // tag stays "" unless isAlwaysLogin is true, in which case it becomes "Y". For example,
        // login(false) sends "" and login(true) sends "Y".
        String tag = "";
        if (isAlwaysLogin) {
            // Throws NullPointerException before any request is made if the session manager
            // instance is null. Progress is already showing at that point.
            Objects.requireNonNull(UserSessionManager.getInstance());
            tag = "Y";
        }

        new AdminToCashierRequest(tag, new RequestCallback<NormalLoginSucEntity>() {
            @Override
            public void onSuccess(NormalLoginSucEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showLoginSuccess(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showLoginError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(LoginViewContract view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
