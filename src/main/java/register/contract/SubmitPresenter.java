/*
 * ErrorCallback that checks registration status from a password and a captcha.
 */
package register.contract;

import app.ui.callback.ErrorCallback;

public interface SubmitPresenter extends ErrorCallback<SubmitView> {
    void checkRegisterStatus(String password, String captcha);
}
