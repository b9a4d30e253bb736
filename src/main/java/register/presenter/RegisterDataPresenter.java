/*
 * Holds the company data map for the company information step and submits it with
 * InitCompanyInfoProtocol. The data field is shared: loadRegisterData may replace it from an
 * Intent, and submitRegisterData overwrites it with the caller's map. doSubmit sends whatever the
 * field holds at that moment. After hiding progress, results go to the attached view: showError on
 * failure or navigateToLicense on success.
 */
package register.presenter;

import android.content.Intent;
import android.os.Bundle;

import cn.midelor.bocbill.model.base.BaseView;

import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.network.api.protocol.register.InitCompanyInfoProtocol;

import register.contract.CompanyInfoPresenter;
import register.contract.CompanyInfoViewContract;

import java.io.Serializable;

public class RegisterDataPresenter
        implements CompanyInfoPresenter {
    private CompanyInfoViewContract view;

    /**
     * Starts as an empty map, so loadRegisterData returns a map even when no Intent data has been
     * read.
     */
    private CompanyDataMap data = new CompanyDataMap();

    @Override
    public void submitRegisterData(CompanyDataMap companyDataMap) {
        BaseView   baseView        = view;
        if (baseView != null) {
            baseView.showProgress(true);
        }
        // Must be assigned before doSubmit, because doSubmit reads the field rather than taking
        // the map as an argument.
        this.data = companyDataMap;

        this.doSubmit();
    }

    private void doSubmit() {
        BaseView baseView = view;
        if (baseView != null) {
            baseView.showProgress(true);
        }
        InitCompanyInfoProtocol request = new InitCompanyInfoProtocol(data, new RequestCallback<BaseEntity>() {
            @Override
            public void onFailure(String code, String message) {
                if (view != null) {
                    view.showProgress(false);
                }
                if(view != null)
                view.showError(code, message);
            }

            @Override
            public void onSuccess(BaseEntity response) {
                if (view != null) {
                    view.showProgress(false);
                }
                if(view != null)
                view.navigateToLicense();
            }
        });
        request.execute();
    }

    /**
     * 读取公司信息
     */
    @Override
    public CompanyDataMap loadRegisterData(Intent intent) {
        // When the extra is missing or of another type, the field is left as is, so this returns
        // the last map stored or the initial empty map. For example, a first call with an intent
        // holding map A and a second call with a null intent both return A.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();

            Serializable value = extras.getSerializable("DATA_REGISTER_DATA");
            if (value != null && value instanceof CompanyDataMap) {
                this.data = (CompanyDataMap) value;
            }
        }

        return this.data;
    }

    /**
     * 绑定公司信息更新页面
     */
    @Override
    public void attachView(CompanyInfoViewContract view) {
        this.view = view;
    }

    /**
     * 解绑公司信息更新页面
     */
    @Override
    public void detachView() {
        this.view = null;
    }
}
