/*
 * Presenter for a ContractListView that fetches the recent transfer list and runs a
 * HasBindSmartAccountRequest. The view is kept between attachView and detachView. Each request
 * shows progress first, and both callbacks check that the view is still attached before hiding
 * progress and showing the outcome.
 */
package app.ui.contact;

import app.transfer.mvp.ContractListPresenter;
import app.transfer.mvp.ContractListView;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.ContractListEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import apirequest.HasBindSmartAccountRequest;
import apirequest.RecentTransferRequest;

public class ContractPresenter implements ContractListPresenter {
    private ContractListView view;

    @Override
    public void attachView(ContractListView view) {
        this.view = view;
    }

    @Override
    public void requestContractList() {
        if (view == null) return;

        view.showProgress(true);
        new RecentTransferRequest(new RequestCallback<ContractListEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view == null) return;
                view.showProgress(false);
                view.showContractError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(ContractListEntity result) {
                if (view == null) return;
                view.showProgress(false);
                view.showContractList(result);
            }
        }).execute();
    }

    /**
     * The errorCode and errorMsg passed in are shown only after the account request succeeds. If
     * that request fails, its own code and message are shown through showMessage instead.
     */
    @Override
    public void checkAccount(int errorCode, String errorMsg) {
        if (view == null) return;

        view.showProgress(true);
        new HasBindSmartAccountRequest(new RequestCallback<ContentEntity>() {
            @Override
            public void onFailure(String errorCode2, String errorMsg2) {
                if (view == null) return;
                view.showProgress(false);
                view.showMessage(errorCode2, errorMsg2);
            }

            @Override
            public void onSuccess(ContentEntity result) {
                if (view == null) return;
                view.showProgress(false);
                view.showErrorCode(errorCode, errorMsg);
            }
        }).execute();
    }

    @Override
    public void detachView() {
        view = null;
    }
}
