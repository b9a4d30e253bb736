package app.transfer.common;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.ContentEntity;

/**
 * Result of resending the OTP.
 */
public interface ResultView<P> extends BaseView<P> {

    void onResendSuccess(ContentEntity entity);

    void onResendFailed(String errorCode, String errorMsg);
}
