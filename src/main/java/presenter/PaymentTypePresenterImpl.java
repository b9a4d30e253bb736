package presenter;

import apirequest.UserConfigRequest;

import cn.midelor.bocbill.model.setting.module.PaymentChannelEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import contract.PaymentTypePresenter;
import contract.PaymentTypeView;

/**
 * Payment channels open for collecting ("DYNAMIC" or "STATIC" QR code);
 * the progress dialog belongs to PaymentTypeManager.
 */
public class PaymentTypePresenterImpl implements PaymentTypePresenter {
    private PaymentTypeView view;

    @Override
    public void loadChannels(String channelKey) {
        new UserConfigRequest(channelKey, new RequestCallback<PaymentChannelEntity>() {
            @Override
            public void onSuccess(PaymentChannelEntity response) {
                if (view != null) {
                    view.onPaymentChannelsLoaded(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.onPaymentChannelsFailed(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(PaymentTypeView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
