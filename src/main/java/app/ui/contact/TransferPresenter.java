/*
 * Presenter for a BankTransferView that loads the account balance, pre-checks a transfer, and
 * reloads the default bank by running two requests at once. The view lives from attachView to
 * detachView, and every callback checks it before use. For the parallel pair, pendingRequests
 * counts down as each request finishes, so progress is hidden only after both have answered. Each
 * result or error is shown as soon as it arrives.
 */
package app.ui.contact;

import app.transfer.mvp.BankTransferPresenter;
import app.transfer.mvp.BankTransferView;
import cn.midelor.bocbill.model.transfer.module.BankTransferCheckSVNEntity;
import cn.midelor.bocbill.model.transfer.module.TransferDefaultBankEntity;
import cn.midelor.bocbill.support.entity.AccountBalanceEntity;
import cn.midelor.bocbill.support.entity.TransferPreCheckEntity;
import cn.midelor.bocbill.support.entity.TransferPreCheckReq;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import apirequest.AccountBalanceRequest;
import apirequest.BankTransferCheckSVNRequest;
import apirequest.TransferDefaultBankRequest;
import apirequest.TransferPreCheckRequest;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * @desc 转账调度
 */
public class TransferPresenter implements BankTransferPresenter {
    private BankTransferView view;
    // number of parallel requests still running in reloadDefaultBank
    private AtomicInteger pendingRequests;

    @Override
    public void attachView(BankTransferView view) {
        this.view = view;
    }

    /**
     * Single request; a balance failure is reported through showTransferInfo.
     */
    @Override
    public void loadAccountBalance() {
        if (view == null) return;

        view.showProgress(true);
        new AccountBalanceRequest(new RequestCallback<AccountBalanceEntity>() {

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view == null) return;
                view.showProgress(false);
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
    public void reloadDefaultBank() {
        if (view == null) return;

        view.showProgress(true);
        // Reset to 2 on every call, one count per request started below; AtomicInteger keeps the
        // count right if the callbacks run on different threads. Example: if the SVN check answers
        // first, the count drops to 1 and progress stays; the default-bank answer then drops it to
        // 0 and progress hides.
        pendingRequests = new AtomicInteger(2);

        // SVN
        new BankTransferCheckSVNRequest(new RequestCallback<BankTransferCheckSVNEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // The view test must come before hideProgressIfDone, which uses the view without
                // checking it; when the view is gone the count is simply left as it is.
                if (view == null) return;
                hideProgressIfDone();
                view.showTransferFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(BankTransferCheckSVNEntity result) {
                if (view == null) return;
                hideProgressIfDone();
                view.showSvnCheckResult(result);
            }
        }).execute();

        // default bank
        new TransferDefaultBankRequest(new RequestCallback<TransferDefaultBankEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view == null) return;
                hideProgressIfDone();
                // A default-bank failure is reported through showCheckResult, while an SVN failure
                // goes through showTransferFailure.
                view.showCheckResult(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(TransferDefaultBankEntity result) {
                if (view == null) return;
                hideProgressIfDone();
                view.showDefaultBank(result);
            }
        }).execute();
    }

    /**
     * Single-request flow: progress is hidden directly here rather than through the
     * pendingRequests counter.
     */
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

    /**
     * Called only from reloadDefaultBank callbacks, after pendingRequests is set and the view is
     * known to be non-null. Testing for <= 0 instead of == 0 still hides progress if extra
     * callbacks push the count below zero.
     */
    private void hideProgressIfDone() {
        if (pendingRequests.decrementAndGet() <= 0) {
            view.showProgress(false);
        }
    }


}
