package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Payment channels of the merchant: load and update.
 */
public interface PaymentChannelContract extends BasePresenter<PaymentChannelView> {

    void loadPaymentChannels();

    void updatePaymentChannels(String[] updatingChannels);
}
