/*
 * Carries out MainView's requests by creating one request object per call, running it with
 * execute(), and passing its success or failure back to the view. The view lives in one field that
 * attachView sets and detachView clears. Each callback that uses the view first checks that it is
 * not null, so a response that arrives after detach is dropped rather than reaching a destroyed
 * screen. Most calls show progress before the request and hide it in both callbacks, so an
 * indicator that has been turned on is always turned off again.
 */
package cn.midelor.bocbill;

import app.cashier.api.AdminToCashierRequest;
import app.cashier.api.CashierToAdminCheckRequest;
import app.cashier.api.HaveAdmCashierRequest;

import cn.midelor.bocbill.model.menu.MenuListEntity;
import cn.midelor.bocbill.model.receipt.module.StaticQrCodeEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierBindStatusEntity;
import cn.midelor.bocbill.support.entity.NewErrorCodeEntity;
import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.request2.ErrorMessageRequest;
import app.request2.MenuRequest;

import app.login.LoginRequest;
import app.login.LogoutRequest;

import apirequest.StaticQrCodeRequest;

import app.request.secure.AppResponseRequest;

public class MainPresenterImpl implements MainPresenter {

    /**
     * Null until attachView runs and again after detachView; any request may outlive the screen,
     * so every use is guarded.
     */
    private MainView view;

    @Override
    public void doNormalLogin() {
        // If no view is attached, the request is still sent and only the progress indicator is
        // skipped.
        if (null != view) {
            view.showProgress(true);
        }
        new CashierToAdminCheckRequest(new RequestCallback<NormalLoginSucEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.onNormalLoginFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(NormalLoginSucEntity result) {
                if (view != null) {
                    view.showProgress(false);
                    view.onNormalLoginSuccess(result);
                }

            }
        }).execute();

    }

    @Override
    public void requestStaticQrCode(String orderId) {
        // Unlike the other requests, this one sends nothing when no view is attached.
        if (view == null) {
            return;
        }
        view.showProgress(true);
        new StaticQrCodeRequest(orderId, new RequestCallback<StaticQrCodeEntity>() {
            @Override
            public void onFailure(String error, String msg) {
                if (view == null) {
                    return;
                }
                view.showProgress(false);
                view.onStaticQrCodeFailed(error, msg);
            }

            @Override
            public void onSuccess(StaticQrCodeEntity task) {
                if (view == null) {
                    return;
                }
                view.showProgress(false);
                view.onStaticQrCodeLoaded(task);
            }
        }).execute();

    }

    @Override
    public void switchCashierToAdmin(String userName, String type, boolean isRememberUsername) {
        if (null != view) {
            view.showProgress(true);
        }
        // The remember flag is sent as the string "Y" when true and as an empty string when false.
        // The fixed arguments false and "cashierToAdmin" mark this login as a switch from cashier
        // to admin.
        new LoginRequest(type, userName, false, "cashierToAdmin", isRememberUsername ? "Y" : "", new RequestCallback<NormalLoginSucEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);

                    // The original userName and type are passed back with the error, so the view
                    // has what it needs to act on the failed switch.
                    view.onSwitchCashierToAdminFailed(errorCode, errorMsg, userName, type);
                }
            }

            @Override
            public void onSuccess(NormalLoginSucEntity result) {
                if (view != null) {
                    view.showProgress(false);
                    view.onCashierToAdminSuccess(result);
                }
            }
        }).execute();
    }

    @Override
    public void logout() {
        // Fire and forget: there is no callback and no progress, and the view is not told the
        // outcome.
        new LogoutRequest().execute();
    }

    @Override
    public void requestMenuList() {
        if (null != view) {
            view.showProgress(true);
        }
        new MenuRequest(new RequestCallback<MenuListEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.onMenuListFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(MenuListEntity result) {
                if (view != null) {
                    view.showProgress(false);
                    view.onMenuListLoaded(result);
                }
            }
        }).execute();

    }


    @Override
    public void attachView(MainView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void uploadLog(String params) {

        // Uses a raw callback whose two methods are empty, so both the success and the failure of
        // the upload are ignored.
        new AppResponseRequest(params, new RequestCallback() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess(Object result) {

            }
        }).execute();

    }

    @Override
    public void requestAdminLogin(boolean isRememberUserName) {
        if (null != view) {
            view.showProgress(true);
        }
        // Only the remember flag is sent, encoded the same way as in switchCashierToAdmin: "Y" or
        // an empty string.
        new AdminToCashierRequest(isRememberUserName ? "Y" : "", new RequestCallback<NormalLoginSucEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.onAdminLoginFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(NormalLoginSucEntity result) {
                if (view != null) {
                    view.showProgress(false);
                    view.onAdminLoginSuccess(result);
                }
            }
        }).execute();
    }


    @Override
    public void requestErrorCodes() {
        // No progress indicator is shown, so this request can run quietly alongside the others.
        new ErrorMessageRequest(new RequestCallback<NewErrorCodeEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.onErrorCodesFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(NewErrorCodeEntity result) {
                if (view != null) {
                    view.onErrorCodesLoaded(result);
                }
            }
        }).execute();

    }

    @Override
    public void requestCashierBindStatus(String androidId) {
        if (null != view) {
            view.showProgress(true);
        }
        // The device id is passed through as the request's only input, and the bind status result
        // goes to the view.
        new HaveAdmCashierRequest(androidId, new RequestCallback<CashierBindStatusEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.onCashierBindStatusFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(CashierBindStatusEntity result) {
                if (view != null) {
                    view.showProgress(false);
                    view.onCashierBindStatusLoaded(result);
                }
            }
        }).execute();
    }

}
