/*
 * Loads a cashier store list through GetStoreRequest and passes it, or the error code and message,
 * to the attached view, showing progress while the request runs.
 */
package presenter;

import cn.midelor.bocbill.model.usermanger.module.CashierStoreListEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.cashier.api.GetStoreRequest;

import contract.CashierStorePresenterContract;
import contract.CashierStoreViewContract;

public class CashierStorePresenter implements CashierStorePresenterContract {
    private CashierStoreViewContract view;

    @Override
    public void loadStoreList() {
        if (view != null) view.showProgress(true);

        new GetStoreRequest(new RequestCallback<CashierStoreListEntity>() {
            @Override
            public void onSuccess(CashierStoreListEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    // The response is handed over as received, with no filtering or empty-list
                    // handling in this presenter.
                    view.showStoreList(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showStoreListError(errorCode, errorMsg);
                }
            }
        }).execute();
    }


    /**
     * Attaching replaces any earlier view, so a response that arrives afterwards goes to the new
     * one.
     */
    @Override
    public void attachView(CashierStoreViewContract view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
