/*
 * Serves the registration error-list step. Two helpers pull the merchant data map and the init
 * item out of an Intent's extras, and loadErrorCodes fetches the error code list for the attached
 * RegisterStepView. The helpers keep no state and fall back to a fresh empty object whenever the
 * extra is absent or of another type, so callers never get null. The view reference is the only
 * field, and callbacks read it when the reply arrives.
 */
package register.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import app.request2.ErrorMessageRequest;

import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.support.entity.NewErrorCodeEntity;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import register.contract.RegisterStepPresenter;
import register.contract.RegisterStepView;

import java.io.Serializable;

public class ErrorCodePresenter
        implements RegisterStepPresenter {
    private RegisterStepView view;

    /**
     * 从Intent里面读出Bundle, 再进一步的读出Serializable: 注册的商户信息的集合
     */
    @Override
    public CompanyDataMap readRegisterData(Intent intent) {
        // Falls back to a new empty map when there is no intent, no extras, or the
        // "DATA_REGISTER_DATA" entry is missing or not a CompanyDataMap. Each fallback call builds
        // a new instance.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();

            Serializable value = extras.getSerializable("DATA_REGISTER_DATA");
            if (value != null && value instanceof CompanyDataMap) {
                return (CompanyDataMap) value;
            }
        }
        return new CompanyDataMap();
    }

    /**
     * 绑定错误列表页面
     */
    @Override
    public void attachView(RegisterStepView view) {
        this.view = view;
    }

    /**
     * 解绑错误列表页面
     */
    @Override
    public void detachView() {
        view = null;
    }

    /**
     * 读取Parcelable: 注册初始化项
     */
    @Override
    public RegisterInitItemEntity readRegisterInitItem(Intent intent) {

        // Follows the same fallback rule as readRegisterData, with a new RegisterInitItemEntity as
        // the default.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();

            Parcelable value = extras.getParcelable("DATA_REGISTER_INIT_ITEM");
            if (value != null && value instanceof RegisterInitItemEntity) {
                return (RegisterInitItemEntity) value;
            }
        }
        return new RegisterInitItemEntity();
    }

    /**
     * 加载错误List
     */
    @Override
    public void loadErrorCodes() {
        // Without an attached view the request is never sent.
        if (view == null) return;

        ErrorMessageRequest request = new ErrorMessageRequest(new RequestCallback<NewErrorCodeEntity>() {
            @Override
            public void onFailure(String code, String message) {
                if (view == null) return;

                view.showError(code, message);
            }

            @Override
            public void onSuccess(NewErrorCodeEntity response) {
                if (view == null) return;

                view.showErrorCodes(response);
            }
        });

        request.execute();
    }
}
