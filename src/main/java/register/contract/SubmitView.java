package register.contract;

import app.ui.callback.RegisterMobileCallback;

public interface SubmitView extends RegisterMobileCallback<SubmitPresenter> {
    void onSubmitSuccess();

    void onSubmitFailed(String retCode, String retMsg);
}
