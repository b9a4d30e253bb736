package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.setting.module.PaymentChannelEntity;
import cn.midelor.bocbill.support.entity.ContentEntity;

/**
 * Results of loading and updating the payment channels.
 */
public interface PaymentChannelView extends BaseView<PaymentChannelContract> {

    void onPaymentChannelLoadSuccess(PaymentChannelEntity entity);

    void onPaymentChannelLoadError(String error, String message);

    void onPaymentChannelUpdateSuccess(ContentEntity entity);

    void onPaymentChannelUpdateError(String error, String message);
}
