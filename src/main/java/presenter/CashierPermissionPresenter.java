/*
 * Fetches the full cashier permission list with GetAllPermissionRequest and delivers it, or an
 * error code and message, to the attached view, with progress shown while the request runs.
 */
package presenter;

import cn.midelor.bocbill.model.usermanger.module.CashierPermissionListEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.cashier.api.GetAllPermissionRequest;

import contract.CashierPermissionPresenterContract;
import contract.CashierPermissionViewContract;

public class CashierPermissionPresenter implements CashierPermissionPresenterContract {
    private CashierPermissionViewContract view;

    @Override
    public void loadPermissionList() {
        // Skipped when no view is attached, but the request still runs; its result is then
        // discarded by the null checks in the callbacks.
        if (view != null) view.showProgress(true);

        new GetAllPermissionRequest(new RequestCallback<CashierPermissionListEntity>() {
            @Override
            public void onSuccess(CashierPermissionListEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showPermissionList(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Failure also turns progress off before the error is shown, matching the success
                // path.
                if (view != null) {
                    view.showProgress(false);
                    view.showPermissionListError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(CashierPermissionViewContract view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
