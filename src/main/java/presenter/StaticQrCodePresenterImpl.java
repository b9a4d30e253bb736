package presenter;

import apirequest.StaticQrCodeRequest;

import cn.midelor.bocbill.model.receipt.module.StaticQrCodeEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import contract.StaticQrCodePresenter;
import contract.StaticQrCodeView;

/**
 * Static QR code of the store for a payment type.
 */
public class StaticQrCodePresenterImpl implements StaticQrCodePresenter {
    private StaticQrCodeView view;

    @Override
    public void requestStaticQrCode(String paymentType) {
        if (view != null) {
            view.showProgress(true);
        }
        new StaticQrCodeRequest(paymentType, new RequestCallback<StaticQrCodeEntity>() {
            @Override
            public void onSuccess(StaticQrCodeEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.onQrCodeLoaded(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.onFailed(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(StaticQrCodeView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
