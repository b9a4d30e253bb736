/*
 * Drives two steps of a forgotten-password flow for a ForgetPwdView. preCheckForgetPwd sends the
 * active code and token through ForgotFlowCheckRequest with a progress indicator, and
 * loadVerifyCode fetches an image verification code. Results and errors go to view methods
 * specific to each call, and only when a view is attached at the moment the response arrives.
 */
package app.presenter2;

import cn.midelor.bocbill.model.login.module.PreCheckForgetPwdEntity;
import cn.midelor.bocbill.support.entity.ImageVerifyCodeEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.request2.ForgotFlowCheckRequest;
import app.request2.VerifyCodeRequest;

import contract.ForgetPwdContract;
import contract.ForgetPwdView;

public class ForgetPasswordPresenter implements ForgetPwdContract {

    private ForgetPwdView view;

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void preCheckForgetPwd(String activeCode, String token) {
        if (view != null) {
            this.view.showProgress(true);
        }
        new ForgotFlowCheckRequest(activeCode, token, new RequestCallback<PreCheckForgetPwdEntity>() {
            @Override
            public void onSuccess(PreCheckForgetPwdEntity data) {
                if (view != null) {
                    view.showProgress(false);
                    view.showPreCheckSuccess(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showPreCheckError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void loadVerifyCode() {
        // The literal "F" is passed unchanged as the request's first argument; it does not come
        // from any input.
        new VerifyCodeRequest("F", new RequestCallback<ImageVerifyCodeEntity>() {
            @Override
            public void onSuccess(ImageVerifyCodeEntity data) {
                if (view != null) {
                    view.showVerifyCode(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showVerifyCodeError(errorCode, errorMsg);
                }
            }
        }).execute();

    }

    @Override
    public void attachView(ForgetPwdView view) {
        this.view = view;
    }
}
