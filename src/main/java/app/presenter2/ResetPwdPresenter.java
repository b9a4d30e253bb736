/*
 * Sets a new password with an activation code for a ResetPwdView. resetPassword shows progress and
 * executes ActiveSetPwdRequest, then hides progress and passes the BaseEntity or the error code
 * and message to the view. The view field is the only state and is null-checked at each use. Calls
 * made before attachView still send the request but show nothing.
 */
package app.presenter2;

import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.login.ActiveSetPwdRequest;

import contract.ResetPwdContract;
import contract.ResetPwdView;

public class ResetPwdPresenter implements ResetPwdContract {

    private ResetPwdView view;

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void resetPassword(String activeCode, String pwd) {
        if (view != null) {
            view.showProgress(true);
        }

        new ActiveSetPwdRequest(activeCode, pwd, new RequestCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity data) {
                if (view != null) {
                    view.showProgress(false);
                    view.showResetPwdSuccess(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showResetPwdError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(ResetPwdView view) {
        this.view = view;
    }
}
