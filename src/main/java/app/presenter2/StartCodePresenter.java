/*
 * Validates a scanned activation code for a QrScanView. checkActiveCode passes the code string to
 * CheckActiveCodeRequest with progress shown, and the callback hides progress and hands the view
 * the entity or the error code and message. attachView and detachView set and clear the only
 * field, which each callback reads when the response arrives.
 */
package app.presenter2;

import cn.midelor.bocbill.support.entity.CheckStartCodeEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.login.CheckActiveCodeRequest;

import contract.QrScanPresenter;
import contract.QrScanView;

public class StartCodePresenter implements QrScanPresenter {

    private QrScanView view;

    @Override
    public void checkActiveCode(String qrCode) {
        if (view != null) {
            view.showProgress(true);
        }
        new CheckActiveCodeRequest(qrCode, new RequestCallback<CheckStartCodeEntity>() {
            @Override
            public void onSuccess(CheckStartCodeEntity data) {
                if (view != null) {
                    view.showProgress(false);
                    view.showCheckSuccess(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showCheckError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void attachView(QrScanView view) {
        this.view = view;
    }
}
