/*
 * Drives a cashier detail screen through three requests: loading a cashier's details, changing its
 * status, and saving a cashier. Every operation shows progress first. In its callback it hides
 * progress, then passes the response or the error code and message to the view. The single view
 * field, set by attachView and cleared by detachView, is checked in each callback, so responses
 * arriving after detach are ignored.
 */
package presenter;

import cn.midelor.bocbill.model.usermanger.module.CashierChangeEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierDetailEntity;
import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.cashier.api.ChangeCashierStatusRequest;
import app.cashier.api.SalespersonDetailsRequest;
import app.cashier.api.UpdateUserBusRequest;

import contract.CashierDetailPresenter;
import contract.CashierDetailView;

import java.util.ArrayList;

public class CashierPresenter implements CashierDetailPresenter {
    private CashierDetailView view;

    @Override
    public void loadCashierDetail(String cashierId) {
        if (view != null) view.showProgress(true);

        // cashierId goes to the request as given; no null or empty check is made here.
        new SalespersonDetailsRequest(cashierId, new RequestCallback<CashierDetailEntity>() {
            @Override
            public void onSuccess(CashierDetailEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showCashierDetail(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showCashierDetailError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void changeCashier(String cashierId, String status) {
        if (view != null) view.showProgress(true);

        // status is captured by the anonymous callback, which works because the parameter is
        // effectively final. It is handed back to the view alongside the response, so the view
        // learns which status was applied.
        new ChangeCashierStatusRequest(cashierId, status, new RequestCallback<CashierChangeEntity>() {
            @Override
            public void onSuccess(CashierChangeEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showChangeCashierSuccess(response, status);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showChangeCashierError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(CashierDetailView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void saveCashier(boolean isCreate, String cashierId, String userName, String phone, String storeCode, ArrayList<String> permissions) {
        if (view != null) view.showProgress(true);

        // One request type serves both values of isCreate. The flag, the IDs and the permissions
        // list are passed on by this presenter without change.
        new UpdateUserBusRequest(isCreate, cashierId, userName, phone, storeCode, permissions, new RequestCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    // Only the base entity comes back on success, so the view gets no new cashier
                    // data here and must reload if it needs any.
                    view.showSaveCashierSuccess(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showSaveCashierError(errorCode, errorMsg);
                }
            }
        }).execute();
    }
}
