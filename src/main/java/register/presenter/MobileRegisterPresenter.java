/*
 * Handles the mobile registration step with two independent requests: checkRegisterStatus sets the
 * password together with a captcha, and onRequestError submits a PIN with a session id to obtain
 * the registered mobile details. Each shows progress if a view is attached and sends the request
 * either way. On either outcome it hides progress and reports to the SubmitView. attachView and
 * detachView manage the only field, which the callbacks read when the reply arrives.
 */
package register.presenter;

import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.entity.RegisterMobileEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.network.api.protocol.register.SetPasscodeProtocol;

import app.request2.SettingPasswordRequest;

import register.contract.SubmitPresenter;
import register.contract.SubmitView;

public class MobileRegisterPresenter implements SubmitPresenter{

    private SubmitView view;

    @Override
    public void checkRegisterStatus(String password, String captcha) {
        if (view != null) {
            view.showProgress(true);
        }

        // The request is built with captcha first and password second, the reverse of this
        // method's parameters. onSuccess only signals onPasswordSet and does not pass the
        // BaseEntity on.
        SettingPasswordRequest request = new SettingPasswordRequest(captcha,
                password, new RequestCallback<BaseEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showError(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(BaseEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.onPasswordSet();
                }
            }
        });

        request.execute();
    }

    /**
     * 提交PIN与sessionId，获取注册的手机号的返回信息
     */
    @Override
    public void onRequestError(String pin, String sessionId) {
        if (view != null) {
            view.showProgress(true);
        }

        // Failure goes to onRegisterFailure rather than showError, and success passes the whole
        // RegisterMobileEntity to the view.
        SetPasscodeProtocol request = new SetPasscodeProtocol(pin, sessionId,
                new RequestCallback<RegisterMobileEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.onRegisterFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(RegisterMobileEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.onRegisterMobileSuccess(response);
                }
            }
        });

        request.execute();
    }

    /**
     * 绑定页面
     */
    @Override
    public void attachView(SubmitView view) {
        this.view = view;
    }

    /**
     * 解绑页面
     */
    @Override
    public void detachView() {
        this.view = null;
    }

}
