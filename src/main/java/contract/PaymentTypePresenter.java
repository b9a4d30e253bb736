package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Payment channels offered for collecting.
 */
public interface PaymentTypePresenter extends BasePresenter<PaymentTypeView> {

    void loadChannels(String channelKey);
}
