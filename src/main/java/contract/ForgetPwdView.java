package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.login.module.PreCheckForgetPwdEntity;
import cn.midelor.bocbill.support.entity.ImageVerifyCodeEntity;

/**
 * Results of the forgot-password pre-check and the captcha.
 */
public interface ForgetPwdView extends BaseView<ForgetPwdContract> {

    void showPreCheckSuccess(PreCheckForgetPwdEntity entity);

    void showPreCheckError(String errorCode, String errorMsg);

    void showVerifyCode(ImageVerifyCodeEntity entity);

    void showVerifyCodeError(String errorCode, String errorMsg);
}
