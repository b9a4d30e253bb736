/*
 * Presenter that loads the account balance and pre-checks a transfer for a TransferCheckView. The
 * view is held from attachView until detachView. Each method does nothing without a view;
 * otherwise it shows progress and fires one request. In that request's callback it hides progress
 * and passes either the result or the error code and message to the view. The callbacks test the
 * view again because detachView may clear it while a request is still in flight.
 */
package app.ui.contact;

import app.transfer.mvp.TransferCheckPresenter;
import app.transfer.mvp.TransferCheckView;
import cn.midelor.bocbill.support.entity.AccountBalanceEntity;
import cn.midelor.bocbill.support.entity.TransferPreCheckEntity;
import cn.midelor.bocbill.support.entity.TransferPreCheckReq;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import apirequest.AccountBalanceRequest;
import apirequest.TransferPreCheckRequest;

public class AccountBalancePresenter implements TransferCheckPresenter {
    private TransferCheckView view;

    @Override
    public void attachView(TransferCheckView view) {
        this.view = view;
    }

    @Override
    public void loadAccountBalance() {
        if (view == null) return;

        view.showProgress(true);
        new AccountBalanceRequest(new RequestCallback<AccountBalanceEntity>() {

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // The request finishes later, so the view may have been detached in the meantime;
                // every callback here repeats this guard.
                if (view == null) return;
                view.showProgress(false);
                // A balance failure goes to showTransferInfo, whereas a pre-check failure goes to
                // showTransferError.
                view.showTransferInfo(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(AccountBalanceEntity result) {
                if (view == null) return;
                view.showProgress(false);
                view.showAccountBalance(result);
            }
        }).execute();
    }

    @Override
    public void preCheckTransfer(String requestKey, TransferPreCheckReq reqInfo) {
        if (view == null) return;

        view.showProgress(true);
        new TransferPreCheckRequest(requestKey, reqInfo, new RequestCallback<TransferPreCheckEntity>() {

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view == null) return;
                view.showProgress(false);
                view.showTransferError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(TransferPreCheckEntity result) {
                if (view == null) return;
                view.showProgress(false);
                view.showPreCheckResult(result);
            }
        }).execute();
    }

    @Override
    public void detachView() {
        view = null;
    }
}
