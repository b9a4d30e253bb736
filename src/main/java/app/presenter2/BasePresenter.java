/*
 * Generic presenter that holds one view of type V and runs two requests for it: a password login
 * through LoginRequest and a content request through DecryptRequest. Each method shows progress
 * and executes its request. In the callback it hides progress and forwards the result only if the
 * view also implements the matching interface, LoginSuccessView or ForgotPasswordView. Subclasses
 * call super.attachView and super.detachView so these methods see the same view the subclass uses.
 */
package app.presenter2;

import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.login.DecryptRequest;
import app.login.LoginRequest;

import app.view.ConfirmView;
import app.view.ForgotPasswordView;
import app.view.LoginSuccessView;
import view.NormalLoginContract;

import session.UserSessionManager;

public class BasePresenter<V extends BasePresenter2> implements NormalLoginContract<V>, ConfirmView<V> {

    /**
     * Private, so subclasses keep their own typed copy; it is null until attachView and after
     * detachView, and every use checks for null first.
     */
    private V view;

    /**
     * fingerPrintId is passed to LoginRequest as given, whether or not fingerprint login was
     * checked; only the separate flag depends on fingerprintChecked.
     */
    @Override
    public void showLoginInfo(String userName, String password, boolean isAcceptTerm, String fingerPrintId, boolean fingerprintChecked) {
        // Fingerprint flag is sent only when fingerprint login was checked
        String fingerprint = fingerprintChecked ? UserSessionManager.getInstance().IS_CHECKED_Y : "";
        if (view != null) {
            view.showProgress(true);
        }

        new LoginRequest(userName, password, isAcceptTerm, fingerPrintId, fingerprint, new RequestCallback<NormalLoginSucEntity>() {
            @Override
            public void onSuccess(NormalLoginSucEntity data) {
                if (view != null) {
                    view.showProgress(false);
                    // A V that is not a LoginSuccessView only gets the progress change, and the
                    // login entity is not passed on.
                    if (view instanceof LoginSuccessView) {
                        ((LoginSuccessView) view).showLoginSuccess(data);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    if (view instanceof LoginSuccessView) {
                        ((LoginSuccessView) view).showMessage(errorCode, errorMsg);
                    }
                }
            }
        }).execute();
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Passes topic, type and names to DecryptRequest. On success the ContentEntity itself is not
     * forwarded; a ForgotPasswordView only gets showSuccess().
     */
    @Override
    public void showConfirmation(String topic, String type, String names) {
        if (view != null) {
            view.showProgress(true);
        }
        new DecryptRequest(topic, type, names, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity data) {
                if (view != null) {
                    view.showProgress(false);
                    if (view instanceof ForgotPasswordView) {
                        ((ForgotPasswordView) view).showSuccess();
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    // Failure reaches the view through showCredentials, with the error code and
                    // message.
                    if (view instanceof ForgotPasswordView) {
                        ((ForgotPasswordView) view).showCredentials(errorCode, errorMsg);
                    }
                }
            }
        }).execute();
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
