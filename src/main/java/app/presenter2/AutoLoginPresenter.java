/*
 * Runs the auto-login request for an attached AutoLoginView. autoLogin turns progress on and
 * executes AutoLoginRequest; the callback then turns progress off and hands the view either the
 * entity or the error code and message. attachView and detachView set and clear the one view
 * field, and each use of that field is null-checked.
 */
package app.presenter2;

import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.login.AutoLoginRequest;

import contract.AutoLoginContract;
import contract.AutoLoginView;

public class AutoLoginPresenter implements AutoLoginContract {

    private AutoLoginView view;

    @Override
    public void autoLogin() {
        if(view != null) {
            view.showProgress(true);
        }

        // The callbacks read the view field when the response arrives, not when the request
        // starts, so after detachView a late result is dropped.
        new AutoLoginRequest(new RequestCallback<AutoLoginSucEntity>() {
            @Override
            public void onSuccess(AutoLoginSucEntity data) {
                if(view != null) {
                    view.showProgress(false);
                    view.showAutoLogin(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if(view != null) {
                    view.showProgress(false);
                    view.showAutoLoginError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(AutoLoginView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
