/*
 * Submits company identity details to the initBRInfo endpoint with type fixed at 1. prepare reads
 * the action, phone, HK ID and business-registration entries from the CompanyDataMap and adds the
 * caller's value as the merchant ID. The map is kept by reference, not copied, so edits made
 * before prepare runs are sent.
 */
package cn.midelor.bocbill.support.network.api.protocol.register;

import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.model.register.module.CompanyDataType;
import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import constants.ApiKeys;

/**
 * 企业信息
 */

public class InitBrInfoType1Protocol extends BaseApiRequest<BaseEntity> {
    private CompanyDataMap companyData;
    private String value;

    public InitBrInfoType1Protocol(CompanyDataMap companyData, String value, RequestCallback<BaseEntity> callback) {
        path = "bocbill/api/register/initBRInfo";

        this.companyData = companyData;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void prepare() {
        super.prepare();

        requestBody.put(ApiKeys.ACTION, companyData.data.get(CompanyDataType.COMPANY_ACTION));
        requestBody.put(ApiKeys.PHONE, companyData.data.get(CompanyDataType.COMPANY_PHONE_NUMBER));
        requestBody.put(ApiKeys.HK_ID, companyData.data.get(CompanyDataType.COMPANY_HK_ID));
        // The type field tells these variants apart: InitBrInfoType3Protocol and
        // InitCompanyInfoProtocol post to the same path with 3 and 2.
        requestBody.put("type", "1");
        requestBody.put(ApiKeys.MERCHANT_ID, value);
        requestBody.put(ApiKeys.BR_NO, companyData.data.get(CompanyDataType.COMPANY_BR_ACCOUNT));//商业登记
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
