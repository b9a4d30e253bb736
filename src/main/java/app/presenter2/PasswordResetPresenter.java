/*
 * Sends an old and a new password through ChangePasswordRequest for a LoginCashierConfirmPwdView.
 * It shows progress while the request runs, then reports plain success (without the returned
 * entity) or the error code and message. It extends BasePresenter so the inherited login and
 * confirmation calls use the same view; attachView and detachView keep that view in step with
 * view3.
 */
package app.presenter2;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.login.ChangePasswordRequest;

import contract.LoginCashierConfirmPwdPresenter;
import contract.LoginCashierConfirmPwdView;

public class PasswordResetPresenter extends BasePresenter<LoginCashierConfirmPwdView> implements LoginCashierConfirmPwdPresenter {

    /**
     * Own typed reference, needed because the base class view field is private.
     */
    private LoginCashierConfirmPwdView view3;

    @Override
    public void changePassword(String oldPwd, String newPwd) {
     if (view3!=null){
        view3.showProgress(true);
     }
        new ChangePasswordRequest(oldPwd, newPwd, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity data) {
                if (view3!=null){
                    view3.showProgress(false);
                    view3.showChangePasswordSuccess();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view3!=null){
                    view3.showProgress(false);
                    view3.showChangePasswordError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(LoginCashierConfirmPwdView view) {
        super.attachView(view);
        this.view3 = view;
    }

    @Override
    public void detachView() {
        super.detachView();
        view3 = null;
    }
}
