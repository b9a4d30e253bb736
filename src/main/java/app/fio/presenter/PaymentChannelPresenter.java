/*
 * Reads and saves the payment channel settings for a PaymentChannelView. loadPaymentChannels
 * fetches a PaymentChannelEntity through UserConfigRequest, and updatePaymentChannels sends the
 * given channel array through PayChannelSettingRequest. Each shows progress, then hides it and
 * reports the success or the error to the view. Both requests are sent even when no view is
 * attached; their answers are then dropped by the early returns in the callbacks.
 */
package app.fio.presenter;

import cn.midelor.bocbill.model.setting.module.PaymentChannelEntity;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.request2.PayChannelSettingRequest;
import app.request2.UserConfigRequest;

import contract.PaymentChannelContract;
import contract.PaymentChannelView;

public class PaymentChannelPresenter implements PaymentChannelContract {

    /**
     * Set and cleared only by attachView and detachView; both callbacks read it at answer time.
     */
    private PaymentChannelView view;

    @Override
    public void loadPaymentChannels() {
        if (view != null) {
            view.showProgress(true);
        }

        // Each callback returns at once when the view is gone, so neither the progress change nor
        // the result reaches a detached view.
        RequestCallback<PaymentChannelEntity> callback = new RequestCallback<PaymentChannelEntity>() {

            @Override
            public void onSuccess(PaymentChannelEntity content) {
                if (view == null) {
                    return;
                }

                view.showProgress(false);
                view.onPaymentChannelLoadSuccess(content);
            }

            @Override
            public void onFailure(String error, String message) {
                if (view == null) {
                    return;
                }

                view.showProgress(false);
                view.onPaymentChannelLoadError(error, message);
            }
        };

        // The fetch uses UserConfigRequest, whose callback is typed to PaymentChannelEntity.
        UserConfigRequest request = new UserConfigRequest(callback);
        request.execute();
    }

    @Override
    public void updatePaymentChannels(String[] updatingChannels) {
        if (view != null) {
            view.showProgress(true);
        }

        // An update is answered with a general ContentEntity, not with the channel settings.
        RequestCallback<ContentEntity> callback = new RequestCallback<ContentEntity>() {

            @Override
            public void onSuccess(ContentEntity content) {
                if (view == null) {
                    return;
                }

                view.showProgress(false);
                view.onPaymentChannelUpdateSuccess(content);
            }

            @Override
            public void onFailure(String error, String message) {
                if (view == null) {
                    return;
                }

                view.showProgress(false);
                view.onPaymentChannelUpdateError(error, message);
            }
        };

        // The caller's array goes to the request unchanged in this method, with no check for null
        // or empty.
        PayChannelSettingRequest request = new PayChannelSettingRequest(updatingChannels, callback);
        request.execute();
    }

    @Override
    public void attachView(PaymentChannelView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
