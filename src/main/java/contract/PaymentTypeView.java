package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.setting.module.PaymentChannelEntity;

/**
 * Result of loading the payment channels.
 */
public interface PaymentTypeView extends BaseView<PaymentTypePresenter> {

    void onPaymentChannelsLoaded(PaymentChannelEntity entity);

    void onPaymentChannelsFailed(String errorCode, String errorMsg);
}
