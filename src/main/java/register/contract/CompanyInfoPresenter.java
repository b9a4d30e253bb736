/*
 * Presenter for company details that builds a CompanyDataMap from an Intent and submits such a map
 * for registration.
 */
package register.contract;

import android.content.Intent;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.register.module.CompanyDataMap;

public interface CompanyInfoPresenter extends BasePresenter<CompanyInfoViewContract> {
    CompanyDataMap loadRegisterData(Intent i);

    void submitRegisterData(CompanyDataMap map);
}
