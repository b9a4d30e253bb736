/*
 * Runs two startup requests. autoLogin executes AutoLoginRequest and passes the entity or error
 * straight to the SplashView, with no progress indicator. loadAppParam fetches system-init
 * parameters and stores them in the AppConfigManager singleton without touching the view. Because
 * loadAppParam never reads the view, it works before attachView or after detachView.
 */
package app.presenter2;

import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.entity.SystemInitEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.login.AutoLoginRequest;
import app.request2.AppParamRequest;

import config.AppConfigManager;

import contract.SplashContract;
import contract.SplashView;

public class SplashPresenter implements SplashContract {
    private SplashView view;

    @Override
    public void autoLogin() {
        new AutoLoginRequest(new RequestCallback<AutoLoginSucEntity>() {
            @Override
            public void onSuccess(AutoLoginSucEntity data) {
                if (view != null) {
                    view.showAutoLogin(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showAutoLoginError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void detachView() {
        this.view = null;

    }

    @Override
    public void loadAppParam() {
        new AppParamRequest(new RequestCallback<SystemInitEntity>() {
            @Override
            public void onSuccess(SystemInitEntity data) {
                // A null entity is not saved, so the stored settings stay as they were. The empty
                // onFailure below leaves them unchanged as well.
                if (data != null) {
                    AppConfigManager.getInstance().saveSystemInit(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        }).execute();
    }

    @Override
    public void attachView(SplashView view) {
        this.view = view;
    }
}
