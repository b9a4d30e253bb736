package app.transfer.common;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.ContentEntity;

/**
 * Result of verifying the OTP.
 */
public interface DetailView<P> extends BaseView<P> {

    void onVerifySuccess(ContentEntity entity);

    void onVerifyFailed(String errorCode, String errorMsg);
}
