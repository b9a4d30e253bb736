/*
 * Step view that receives the loaded error code entity, or a single coded error message.
 */
package register.contract;

import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.NewErrorCodeEntity;

public interface RegisterStepView extends BasePresenter2<RegisterStepPresenter> {
    void showErrorCodes(NewErrorCodeEntity errorCode);

    void showError(String errorCode, String msg);
}
