package register.contract;

import android.content.Intent;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;

/**
 * Reads the registration data carried between the registration screens.
 */
public interface RegisterInitPresenterContract extends BasePresenter<RegisterInitViewContract> {

    RegisterInitItemEntity readRegisterInitItem(Intent intent);

    CompanyDataMap readRegisterData(Intent intent);
}
