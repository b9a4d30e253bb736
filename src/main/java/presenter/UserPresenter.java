/*
 * Backs a user management screen with two separate requests: loading the salesperson user list,
 * and fetching a cashier's bind status by ID. Both use the one view field and follow the same
 * pattern. Each shows progress, hides it in the callback, then passes the result or the error code
 * and message to the matching view methods.
 */
package presenter;

import cn.midelor.bocbill.model.usermanger.module.CashierBindStatusEntity;
import cn.midelor.bocbill.model.usermanger.module.UserListEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.cashier.api.HaveAdmCashierRequest;
import app.cashier.api.SalespersonListRequest;

import contract.UserManagerPresenter;
import contract.UserManagerView;

public class UserPresenter implements UserManagerPresenter {
    private UserManagerView view;

    @Override
    public void attachView(UserManagerView view) {
        this.view = view;
    }

    /**
     * Responses arriving after this call are dropped by the null checks in each callback.
     */
    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void loadUserList() {
        if (view != null) view.showProgress(true);

        new SalespersonListRequest(new RequestCallback<UserListEntity>() {
            @Override
            public void onSuccess(UserListEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showUserList(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showUserListError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void loadCashierBindStatus(String cashierId) {
        // Shares the progress indicator with loadUserList. If both run at once, whichever finishes
        // first hides it while the other is still pending.
        if (view != null) view.showProgress(true);

        new HaveAdmCashierRequest(cashierId, new RequestCallback<CashierBindStatusEntity>() {
            @Override
            public void onSuccess(CashierBindStatusEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showCashierBindStatus(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showCashierBindStatusError(errorCode, errorMsg);
                }
            }
        }).execute();
    }
}
