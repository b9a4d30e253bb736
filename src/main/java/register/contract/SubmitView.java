/*
 * Mobile registration callback that is told when the password is set, or shown a coded error.
 */
package register.contract;

import app.ui.callback.RegisterMobileCallback;

public interface SubmitView extends RegisterMobileCallback<SubmitPresenter> {
    void onPasswordSet();

    void showError(String retCode, String retMsg);
}
