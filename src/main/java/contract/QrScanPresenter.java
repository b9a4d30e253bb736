package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Checks a scanned activation code.
 */
public interface QrScanPresenter extends BasePresenter<QrScanView> {

    void checkActiveCode(String qrCode);
}
