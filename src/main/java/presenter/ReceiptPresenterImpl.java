package presenter;

import apirequest.DynamicQrCodeRequest;
import apirequest.StaticQrCodeRequest;
import apirequest.StoreInfoRequest;

import cn.midelor.bocbill.model.receipt.module.DynamicQrCodeEntity;
import cn.midelor.bocbill.model.receipt.module.StaticQrCodeEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierStoreEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import contract.ReceiptPresenter;
import contract.ReceiptView;

/**
 * Collect screen: store of the current user, dynamic QR code for an amount, static QR code.
 */
public class ReceiptPresenterImpl implements ReceiptPresenter {
    private ReceiptView view;

    @Override
    public void loadStoreInfo() {
        new StoreInfoRequest(new RequestCallback<CashierStoreEntity>() {
            @Override
            public void onSuccess(CashierStoreEntity response) {
                if (view != null) {
                    view.showStoreInfo(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.onQueryFailed(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void requestDynamicQrCode(String amount, String channelName) {
        if (view != null) {
            view.showProgress(true);
        }
        new DynamicQrCodeRequest(amount, channelName, new RequestCallback<DynamicQrCodeEntity>() {
            @Override
            public void onSuccess(DynamicQrCodeEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showDynamicQrCode(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showError(errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void requestStaticQrCode(String channelName) {
        if (view != null) {
            view.showProgress(true);
        }
        new StaticQrCodeRequest(channelName, new RequestCallback<StaticQrCodeEntity>() {
            @Override
            public void onSuccess(StaticQrCodeEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showStaticQrCode(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showError(errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(ReceiptView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
