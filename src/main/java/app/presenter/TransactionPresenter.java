/*
 * Presenter that requests transaction detail enquiries and forwards the results to the attached
 * view. The view is held in one field that attachView sets and detachView clears. showTransaction
 * builds its own callback and manages the progress indicator. showError sends a single-value
 * enquiry through the shared callback field, which never touches progress. Every callback returns
 * early when the view is null, so responses after detach are ignored.
 */
package app.presenter;

import android.text.TextUtils;

import apirequest.TransactionHistoryEnquiryRequest;

import cn.midelor.bocbill.model.transaction.module.TransactionEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import ui.mvp.contract.TransactionView;

public class TransactionPresenter implements TransactionView {

    private contract.TransactionPresenter view;
    /**
     * Used only by showError. On success it always passes true as the detail flag.
     */
    RequestCallback<TransactionEntity> callback = new RequestCallback<TransactionEntity>() {
        @Override
        public void onFailure(String errorCode, String errorMsg) {
            if (view == null) return;
            view.dismissDialog();
            view.showError(errorMsg);
        }

        @Override
        public void onSuccess(TransactionEntity response) {
            if (view == null) return;

            view.showTransactionDetail(response, true);
            view.dismissDialog();
        }
    };

    @Override
    public void showTransaction(String id, String currency, String amount, String no, String stateNumber) {
        if (view != null) {
            view.showProgress(true);
        }
        TransactionHistoryEnquiryRequest request = new TransactionHistoryEnquiryRequest(id, currency, amount, no, stateNumber, new RequestCallback<TransactionEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view == null) return;
                view.showProgress(false);
                view.dismissDialog();
                view.hideLoading();
                view.showError(errorMsg);
            }

            @Override
            public void onSuccess(TransactionEntity response) {
                if (view == null) return;
                view.showProgress(false);
                // The flag is true when stateNumber is null or empty and false otherwise, so ""
                // gives true and "3" gives false.
                view.showTransactionDetail(response, TextUtils.isEmpty(stateNumber));
                view.dismissDialog();
            }
        });
        request.execute();
    }

    @Override
    public void showError(String s) {
        TransactionHistoryEnquiryRequest request1 = new TransactionHistoryEnquiryRequest(s, callback);
        request1.execute();
    }

    @Override
    public void attachView(contract.TransactionPresenter view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
