package presenter;

import apirequest.DynamicQrCodeRequest;

import cn.midelor.bocbill.model.receipt.module.DynamicQrCodeEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import contract.CollectPresenter;
import contract.CollectView;

/**
 * Dynamic QR code for an amount (first load, refresh and change of payment type).
 * The screen shows the progress dialog itself when the user changes the type.
 */
public class CollectPresenterImpl implements CollectPresenter {
    private CollectView view;

    @Override
    public void requestQrCode(String amount, String paymentType) {
        new DynamicQrCodeRequest(amount, paymentType, new RequestCallback<DynamicQrCodeEntity>() {
            @Override
            public void onSuccess(DynamicQrCodeEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.onQrCodeLoaded(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(CollectView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
