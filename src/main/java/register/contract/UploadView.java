/*
 * Transaction id view over CompanyInfoView that reports upload success or failure, coded errors
 * and a received VSS token.
 */
package register.contract;

import cn.midelor.bocbill.model.register.module.UploadResponseEntity;
import ui.mvp.view.TransactionIdView;

public interface UploadView extends TransactionIdView<CompanyInfoView> {
    void onUploadFailed();

    void onUploadSuccess(UploadResponseEntity entity);

    void showError(String errorCode, String errorMsg);

    void onVssTokenReceived(String vssToken);
}
