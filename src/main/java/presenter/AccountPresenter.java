/*
 * Presenter for changing a password. updateAccount sends the old and new passwords in a
 * ChangePwdRequest and reports the outcome to the attached PwdView. That view lives in one field,
 * set by attachView and cleared by detachView.
 */
package presenter;

import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.cashier.api.ChangePwdRequest;

import contract.PwdPresenter;
import contract.PwdView;

public class AccountPresenter implements PwdPresenter {

    private PwdView view;


    @Override
    public void updateAccount(String oldPwd, String newPwd) {
        // Progress is shown before the request starts, and both callbacks turn it off before
        // delivering the result.
        if (view != null) view.showProgress(true);

        new ChangePwdRequest(oldPwd, newPwd, new RequestCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity response) {
                // The view may have been detached while the request was running, so the result is
                // dropped when the field is null.
                if (view != null) {
                    view.showProgress(false);
                    view.showUpdateAccountSuccess(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showUpdateAccountError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void attachView(PwdView view) {
        this.view = view;
    }
}
