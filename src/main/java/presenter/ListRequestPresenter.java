/*
 * Submits one user record, made of user name, ID, phone, apCode, merchant codes and store code,
 * through InsertUserBusRequest. It reports success, or the error code and message, to the attached
 * view.
 */
package presenter;

import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.cashier.api.InsertUserBusRequest;

import contract.ListRequestPresenterContract;
import contract.ListRequestViewContract;

import java.util.ArrayList;

public class ListRequestPresenter implements ListRequestPresenterContract {
    private ListRequestViewContract view;

    @Override
    public void submitList(String userId, String userName, String phone, String apCode, ArrayList<String> merchantCodes, String storeCode) {
        if (view != null) view.showProgress(true);

        // The request takes userName before userId, the reverse of submitList's parameter order.
        // Keep that mapping when changing either signature.
        new InsertUserBusRequest(userName, userId, phone, apCode, merchantCodes, storeCode, new RequestCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity response) {
                // Skipped once detached, so a late success neither hides progress nor reports.
                if (view != null) {
                    view.showProgress(false);
                    view.showSubmitSuccess(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showSubmitError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(ListRequestViewContract view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
