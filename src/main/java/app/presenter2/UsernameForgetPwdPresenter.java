/*
 * Starts password recovery from a user name and verification code for a UsernameForgetPwdView.
 * forgetPassword shows progress and sends both through ConfirmMobileRequest, along with an empty
 * string and two fixed literals. It then passes the ForgetPwdEntity or the error code and message
 * to the view. attachView accepts the wider BasePresenter2 type and casts it, so a view of any
 * other type fails there with ClassCastException.
 */
package app.presenter2;

import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.model.login.module.ForgetPwdEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.request2.ConfirmMobileRequest;

import contract.UsernameForgetPwdContract;
import contract.UsernameForgetPwdView;

public class UsernameForgetPwdPresenter implements UsernameForgetPwdContract {

    private UsernameForgetPwdView view;

    @Override
    public void attachView(BasePresenter2 view) {
        // setView is public, so a caller holding a UsernameForgetPwdView can attach it directly
        // without this cast.
        setView((UsernameForgetPwdView) view);
    }

    @Override
    public void forgetPassword(String username, String verifyCode) {
        if (view!=null){
            view.showProgress(true);
        }
        // Argument order matters: username and verifyCode come first, then the empty string and
        // the fixed literals "F" and "USERNAME".
        new ConfirmMobileRequest(username,verifyCode,"","F","USERNAME",new RequestCallback<ForgetPwdEntity>() {
            @Override
            public void onSuccess(ForgetPwdEntity data) {
                if (view!=null){
                    view.showProgress(false);
                    view.showForgetPwdSuccess(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view!=null){
                    view.showProgress(false);
                    view.showForgetPwdError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    public void setView(UsernameForgetPwdView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
