/*
 * Offers the same three operations as ImageVerifyPresenter, but is bound to
 * ImageVerifyViewContract instead of ImageVerifyView, so the two pairs stay separate.
 */
package register.contract;

import android.content.Intent;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.register.module.CompanyDataMap;

public interface ImageVerifyPresenterContract extends BasePresenter<ImageVerifyViewContract> {
    void requestVerifyCode();

    void submitRegisterData(CompanyDataMap map, String code);

    CompanyDataMap readRegisterData(Intent i);

}
