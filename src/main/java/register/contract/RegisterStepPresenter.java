/*
 * Presenter for one registration step that reads the initial item and the company data from an
 * Intent. It also loads error codes, which its view receives through showErrorCodes.
 */
package register.contract;

import android.content.Intent;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;

public interface RegisterStepPresenter extends BasePresenter<RegisterStepView> {
    RegisterInitItemEntity readRegisterInitItem(Intent i);

    CompanyDataMap readRegisterData(Intent i);

    void loadErrorCodes();
}
