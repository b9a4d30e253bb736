/*
 * Image verification presenter that fetches a code, reads registration data from an Intent and
 * submits that data with the entered code.
 */
package register.contract;

import android.content.Intent;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.register.module.CompanyDataMap;

public interface ImageVerifyPresenter extends BasePresenter<ImageVerifyView> {
    void requestVerifyCode();

    void submitRegisterData(CompanyDataMap map, String code);

    CompanyDataMap readRegisterData(Intent i);

}
