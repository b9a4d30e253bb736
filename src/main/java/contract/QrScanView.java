package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.CheckStartCodeEntity;

/**
 * Result of the activation code check.
 */
public interface QrScanView extends BaseView<QrScanPresenter> {

    void showCheckSuccess(CheckStartCodeEntity entity);

    void showCheckError(String errorCode, String errorMsg);
}
