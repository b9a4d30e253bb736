/*
 * Loads the admin home page list through GetHomePageRequest and hands it, or the error code and
 * message, to the attached view. Progress is shown before the request and hidden in either
 * callback. Callbacks do nothing once detachView has cleared the view.
 */
package presenter;

import cn.midelor.bocbill.model.usermanger.module.AdminHomeListEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.cashier.api.GetHomePageRequest;

import contract.AdminHomePresenterContract;
import contract.AdminHomeViewContract;

public class AdminHomePresenter implements AdminHomePresenterContract {
    private AdminHomeViewContract view;

    @Override
    public void loadAdminHomeList() {
        if (view != null) view.showProgress(true);

        // Each call builds its own request and callback; the callback reads the view field at the
        // moment the response arrives, not the view present when the call was made.
        new GetHomePageRequest(new RequestCallback<AdminHomeListEntity>() {
            @Override
            public void onSuccess(AdminHomeListEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showAdminHomeList(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showAdminHomeListError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(AdminHomeViewContract view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
