/*
 * Changes the user name for a SetUserNameView. setUserName sends the name and password through
 * SetUserNameRequest with progress shown, then hides progress and reports plain success or the
 * error code and message. Extending BasePresenter lets the same view use the inherited login and
 * confirmation calls, which is why attachView and detachView update both the base field and view6.
 */
package app.presenter2;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.login.SetUserNameRequest;

import contract.SetUserNameContract;
import contract.SetUserNameView;

public class SettingPresenter extends BasePresenter<SetUserNameView> implements SetUserNameContract {

    private SetUserNameView view6;

    @Override
    public void setUserName(final String userName, String password) {
        if (view6 != null) {
            view6.showProgress(true);
        }
        new SetUserNameRequest(userName, password, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity data) {
                if (view6 != null) {
                    view6.showProgress(false);
                    view6.showSetUserNameSuccess();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view6 != null) {
                    view6.showProgress(false);
                    view6.showSetUserNameError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(SetUserNameView view) {
        super.attachView(view);
        this.view6 = view;
    }

    @Override
    public void detachView() {
        super.detachView();
        view6 = null;
    }
}
