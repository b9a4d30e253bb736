package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Static QR code of the store.
 */
public interface StaticQrCodePresenter extends BasePresenter<StaticQrCodeView> {

    void requestStaticQrCode(String paymentType);
}
