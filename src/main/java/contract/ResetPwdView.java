package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * Result of setting the password.
 */
public interface ResetPwdView extends BaseView<ResetPwdContract> {

    void showResetPwdSuccess(BaseEntity entity);

    void showResetPwdError(String errorCode, String errorMsg);
}
