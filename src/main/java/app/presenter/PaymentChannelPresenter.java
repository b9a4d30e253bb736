/*
 * Presenter that fetches payment-channel configuration and cashier transaction data and pushes the
 * results to the attached CashierPresenter view. attachView and detachView set and clear the
 * single view field. Every callback checks that field for null before touching the UI, so
 * responses that arrive after detach are dropped. showPaymentDetails and showError2 both route
 * their responses through the shared callback field. showSuccess uses its own inline callback,
 * which ends in showChannel or showAlert.
 */
package app.presenter;

import apirequest.TransactionHistoryRequest;
import apirequest.UserConfigRequest;

import cn.midelor.bocbill.model.setting.module.PaymentChannelEntity;
import cn.midelor.bocbill.model.transaction.module.TransactionCashierEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import ui.mvp.contract.CashierPresenter;
import ui.mvp.contract.PaymentChannelView;

public class PaymentChannelPresenter implements PaymentChannelView {
    private CashierPresenter view;

    @Override
    public void showError2(String id) {
        // Unlike showPaymentDetails, this path does not switch progress on before the request,
        // though the shared callback still turns it off.
        TransactionHistoryRequest request3 = new TransactionHistoryRequest(id, callback);
        request3.execute();
    }
    /**
     * Shared by showError2 and showPaymentDetails. On success it shows the cashier with the flag
     * true; on failure it clears progress, loading and the dialog before showing the message.
     */
    RequestCallback<TransactionCashierEntity> callback = new RequestCallback<TransactionCashierEntity>() {
        @Override
        public void onFailure(String errorCode, String errorMsg) {
            if (view == null) return;
            view.showProgress(false);
            view.hideLoading();
            view.dismissDialog();
            view.showError(errorMsg);
        }

        @Override
        public void onSuccess(TransactionCashierEntity response) {
            if (view == null) return;
            view.showProgress(false);

            view.showCashier(response,true);
            view.dismissDialog();
        }
    };


    @Override
    public void attachView(CashierPresenter view) {
        this.view = view;
    }

    @Override
    public void showSuccess() {
        if (view != null) {
            view.showProgress(true);
        }
        // A failure here reports through showAlert with the error code rather than showError, and
        // it leaves any dialog in place.
        UserConfigRequest request =
                new UserConfigRequest("RECORD", new RequestCallback<PaymentChannelEntity>() {
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (view == null) return;
                        view.showProgress(false);
                        view.showAlert(errorCode, errorMsg);
                    }

                    @Override
                    public void onSuccess(PaymentChannelEntity response) {
                        if (view == null) return;
                        view.showProgress(false);
                        view.showChannel(response);
                    }
                });
        request.execute();
    }

    @Override
    public void showPaymentDetails(String id, String currency, String amount, String no, String s, String screen) {
        if (view != null) {
            view.showProgress(true);
        }
        TransactionHistoryRequest request1 = new TransactionHistoryRequest(id, currency, amount, no, screen, s, callback);
        request1.execute();
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
