package cn.midelor.bocbill.model.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;

import java.io.Serializable;

/**
 * 读出注册页面之间经 Intent 传递的资料：DATA_REGISTER_DATA（商户资料）、DATA_REGISTER_INIT_ITEM（注册初始化项）
 */
final class RegisterIntentHelper {

    static final String DATA_REGISTER_DATA = "DATA_REGISTER_DATA";
    static final String DATA_REGISTER_INIT_ITEM = "DATA_REGISTER_INIT_ITEM";

    private RegisterIntentHelper() {
    }

    /**
     * @return 传入的商户资料，没有时为新的空集合
     */
    static CompanyDataMap getRegisterData(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Serializable value = intent.getExtras().getSerializable(DATA_REGISTER_DATA);
            if (value instanceof CompanyDataMap) {
                return (CompanyDataMap) value;
            }
        }
        return new CompanyDataMap();
    }

    static CompanyDataMap fromIntent(Intent intent) {
        return getRegisterData(intent);
    }

    /**
     * @return 传入的注册初始化项，没有时为空的初始化项
     */
    static RegisterInitItemEntity getRegisterInitItem(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            Parcelable value = extras.getParcelable(DATA_REGISTER_INIT_ITEM);
            if (value instanceof RegisterInitItemEntity) {
                return (RegisterInitItemEntity) value;
            }
        }
        return new RegisterInitItemEntity();
    }
}
