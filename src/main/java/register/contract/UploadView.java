package register.contract;

import cn.midelor.bocbill.model.register.module.UploadResponseEntity;
import ui.mvp.view.TransactionIdView;

public interface UploadView extends TransactionIdView<CompanyInfoView> {
    void onUploadStarted();

    void onUploadSuccess(UploadResponseEntity entity);

    void onUploadError(String errorCode, String errorMsg);

    void onUploadNotice(String content);
}
