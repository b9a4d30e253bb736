package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.receipt.module.DynamicQrCodeEntity;

/**
 * Result of the dynamic QR code request.
 */
public interface CollectView extends BaseView<CollectPresenter> {

    void onQrCodeLoaded(DynamicQrCodeEntity dynamicQrCode);

    void showError(String errorCode, String errorMsg);
}
