/*
 * Presenter for starting registration that reads both the initial registration item and the
 * company data map out of an Intent.
 */
package register.contract;

import android.content.Intent;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;

public interface RegisterInitPresenter extends BasePresenter<RegisterInitViewContract> {
    RegisterInitItemEntity getRegisterInitItem(Intent i);

    CompanyDataMap getCompanyDataMap(Intent i);
}
