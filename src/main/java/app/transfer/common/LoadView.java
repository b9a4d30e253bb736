package app.transfer.common;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.ContentEntity;

/**
 * Result of sending the first OTP.
 */
public interface LoadView<P> extends BaseView<P> {

    void onOtpSent(ContentEntity entity);

    void onOtpRequestFailed(String errorCode, String errorMsg);
}
