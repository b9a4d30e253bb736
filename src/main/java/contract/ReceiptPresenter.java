package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Collect screen: store info and QR codes.
 */
public interface ReceiptPresenter extends BasePresenter<ReceiptView> {

    void loadStoreInfo();

    void requestDynamicQrCode(String amount, String channelName);

    void requestStaticQrCode(String channelName);
}
