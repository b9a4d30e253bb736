package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.receipt.module.StaticQrCodeEntity;

/**
 * Result of the static QR code request.
 */
public interface StaticQrCodeView extends BaseView<StaticQrCodePresenter> {

    void onQrCodeLoaded(StaticQrCodeEntity result);

    void onFailed(String errorCode, String errorMsg);
}
