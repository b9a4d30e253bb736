package account;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.SmartAccountEntity;

/**
 * Results of loading and updating the smart account.
 */
public interface SmartAccountView extends BaseView<SmartAccountContract> {

    void onLoadSuccess(SmartAccountEntity entity);

    void onLoadError(String error, String message);

    void onSubmitSuccess();

    void onSubmitError(String error, String message);
}
