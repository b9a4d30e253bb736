/*
 * Loads the terminal list for one store code through GetTerminalRequest and reports the list, or
 * an error code and message, to the attached view.
 */
package presenter;

import cn.midelor.bocbill.model.usermanger.module.CashierTerminalListEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.cashier.api.GetTerminalRequest;

import contract.CashierTerminalPresenterContract;
import contract.CashierTerminalViewContract;

public class CashierTerminalPresenter implements CashierTerminalPresenterContract {
    private CashierTerminalViewContract view;

    @Override
    public void loadTerminalList(String storeCode) {
        if (view != null) view.showProgress(true);

        // storeCode is forwarded without checks, so a null or empty code reaches the request as
        // is.
        new GetTerminalRequest(storeCode, new RequestCallback<CashierTerminalListEntity>() {
            @Override
            public void onSuccess(CashierTerminalListEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showTerminalList(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showTerminalListError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(CashierTerminalViewContract view) {
        this.view = view;
    }

    /**
     * Clearing the view makes in-flight callbacks skip both the progress update and the result,
     * instead of touching a screen that is gone.
     */
    @Override
    public void detachView() {
        this.view = null;
    }
}
