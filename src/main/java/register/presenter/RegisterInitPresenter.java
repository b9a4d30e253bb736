/*
 * Reads the two values the registration init screen needs from an Intent's extras: the merchant
 * data map under "DATA_REGISTER_DATA" and the init item under "DATA_REGISTER_INIT_ITEM". Neither
 * reader keeps state. Each returns the stored object when the extra holds the right type and
 * otherwise a newly built empty one, so callers never receive null.
 */
package register.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;

import register.contract.RegisterInitPresenterContract;
import register.contract.RegisterInitViewContract;

import java.io.Serializable;

public class RegisterInitPresenter
        implements RegisterInitPresenterContract {
    private RegisterInitViewContract view;

    /**
     * 从Intent里面读出Bundle, 再进一步的读出Serializable: 注册的商户信息的集合
     */
    @Override
    public CompanyDataMap readRegisterData(Intent intent) {
        // No intent, no extras, a missing entry or an entry of another type all lead to the
        // fallback below.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();

            Serializable value = extras.getSerializable("DATA_REGISTER_DATA");
            if (value != null && value instanceof CompanyDataMap) {
                return (CompanyDataMap) value;
            }
        }
        //初始化
        CompanyDataMap companyDataMap = new CompanyDataMap();
        return companyDataMap;
    }

    /**
     * 绑定初始化页面
     */
    @Override
    public void attachView(RegisterInitViewContract view) {
        this.view = view;
    }

    /**
     * 解绑初始化页面
     */
    @Override
    public void detachView() {

    }

    /**
     * 从Bundle里面读出Parcelable: 注册初始化项
     */
    @Override
    public RegisterInitItemEntity readRegisterInitItem(Intent intent) {

        // Looks up the Parcelable under its own key; the same fallback rules apply, with a new
        // RegisterInitItemEntity as the default.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();

            Parcelable value = extras.getParcelable("DATA_REGISTER_INIT_ITEM");
            if (value != null && value instanceof RegisterInitItemEntity) {
                return (RegisterInitItemEntity) value;
            }
        }
        return new RegisterInitItemEntity();
    }

}
