package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.receipt.module.DynamicQrCodeEntity;
import cn.midelor.bocbill.model.receipt.module.StaticQrCodeEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierStoreEntity;

/**
 * Results of the collect screen requests.
 */
public interface ReceiptView extends BaseView<ReceiptPresenter> {

    void showStoreInfo(CashierStoreEntity entity);

    void showDynamicQrCode(DynamicQrCodeEntity entity);

    void showStaticQrCode(StaticQrCodeEntity entity);

    void showError(String errorMsg);

    void onQueryFailed(String errorCode, String errorMsg);
}
