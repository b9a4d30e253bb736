/*
 * Sends an SMS verification code for a mobile number with SetUserNameRequest and reports to the
 * attached ErrorView. Progress is shown first if a view exists and hidden on either outcome.
 * Success calls onCodeSent, and failure calls showError with the server code and message.
 * detachView clears the view and callbacks check it on arrival, so late replies are ignored.
 */
package register.presenter;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import cn.midelor.bocbill.model.base.BaseView;

import app.login.SetUserNameRequest;

import register.contract.ErrorPresenter;
import register.contract.ErrorView;

//短信验证码
public class SmsCodePresenter
        implements ErrorPresenter {
    private ErrorView view;

    /**
     * 发送短信验证码
     */
    @Override
    public void sendVerificationCode(String mobile) {
        BaseView baseView = view;
        if (baseView != null) {
            baseView.showProgress(true);
        }

        // The constant "V" is passed alongside the mobile on every call, and the ContentEntity
        // returned on success is not used.
        SetUserNameRequest request = new SetUserNameRequest(mobile, "V", new RequestCallback<ContentEntity>() {
            @Override
            public void onFailure(String code, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.showError(code, message);
                }
            }

            @Override
            public void onSuccess(ContentEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.onCodeSent();
                }
            }
        });
        request.execute();
    }

    /**
     * 绑定短信页面
     */
    @Override
    public void attachView(ErrorView view) {
        this.view = view;
    }

    /**
     * 解绑短信页面
     */
    @Override
    public void detachView() {
        this.view = null;
    }
}
