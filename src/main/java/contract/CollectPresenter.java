package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Dynamic QR code for an amount.
 */
public interface CollectPresenter extends BasePresenter<CollectView> {

    void requestQrCode(String amount, String paymentType);
}
