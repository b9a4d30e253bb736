/*
 * Sends the customer's mobile number with InitCustomerInfoProtocol and reports the result to the
 * attached ConfirmView. Progress is shown before the request if a view exists and hidden on either
 * outcome. Success moves the view on with goToSetLoginName; failure goes to onRequestError. The
 * view is the only state and callbacks re-check it, so replies after detachView are dropped.
 */
package register.presenter;

import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.network.api.protocol.register.InitCustomerInfoProtocol;

import cn.midelor.bocbill.model.base.BaseView;

import register.contract.ConfirmPresenter;
import register.contract.ConfirmView;

public class PhoneCheckPresenter
        implements ConfirmPresenter {
    private ConfirmView view;

    @Override
    public void confirmTaxInfo(String mobile) {
        BaseView baseView = view;
        if (baseView != null) {
            baseView.showProgress(true);
        }

        // The request is sent even with no view attached, and the BaseEntity returned on success
        // is not used.
        InitCustomerInfoProtocol request = new InitCustomerInfoProtocol(mobile, new RequestCallback<BaseEntity>() {
            @Override
            public void onFailure(String code, String message) {
                if (view != null) {
                    view.showProgress(false);
                    view.onRequestError(code, message);
                }

            }

            @Override
            public void onSuccess(BaseEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.goToSetLoginName();
                }
            }
        });
        request.execute();
    }

    /**
     * 绑定电话认证界面
     */
    @Override
    public void attachView(ConfirmView view) {
        this.view = view;
    }

    /**
     * 解绑电话认证，清空界面
     */
    @Override
    public void detachView() {
        this.view = null;

    }
}
