package register.contract;

import android.content.Intent;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;

public interface RegisterStepPresenter extends BasePresenter<RegisterStepView> {
    RegisterInitItemEntity getRegisterInitItem(Intent i);

    CompanyDataMap getCompanyDataMap(Intent i);

    void onNextStep();
}
