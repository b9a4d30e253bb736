/*
 * Posts the full company profile to initBRInfo with type 2, the same path the type 1 and type 3
 * requests use. The constructor keeps a reference to the CompanyDataMap. prepare runs after the
 * base preparation and copies entries from its data map into the body, pairing each
 * CompanyDataType key with one ApiKeys name or a literal field name. Entries are looked up only in
 * prepare, so the map must be filled before the request is prepared.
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

public class InitCompanyInfoProtocol extends BaseApiRequest<BaseEntity> {
    /**
     * Held by reference, so the body reflects the map's contents at the moment prepare runs, not
     * at construction.
     */
    private CompanyDataMap companyData;

    public InitCompanyInfoProtocol(CompanyDataMap companyData, RequestCallback<BaseEntity> callback) {
        path = "bocbill/api/register/initBRInfo";
        this.companyData = companyData;
        this.callback = callback;
    }

    @Override
    public void prepare() {
        super.prepare();

        requestBody.put(ApiKeys.ACTION, companyData.data.get(CompanyDataType.COMPANY_ACTION));
        requestBody.put("type", "2");
        // Joins the area code and phone code with a hyphen; for example, 852 and 12345678 give
        // 852-12345678. If either lookup returns null, Java string concatenation writes the text
        // null in that position.
        requestBody.put(ApiKeys.PHONE, companyData.data.get(CompanyDataType.COMPANY_AREA_CODE) + "-" +
                companyData.data.get(CompanyDataType.COMPANY_PHONE_CODE));
        // The Chinese company name uses the literal key companyNameCn, while the English name on
        // the next line uses an ApiKeys constant.
        requestBody.put("companyNameCn", companyData.data.get(CompanyDataType.COMPANY_CHINESE_NAME));
        requestBody.put(ApiKeys.COMPANY_NAME_EN, companyData.data.get(CompanyDataType.COMPANY_ENGLISH_NAME));
        requestBody.put(ApiKeys.BR_NO, companyData.data.get(CompanyDataType.COMPANY_BUSINESS_REGISTRATION));
        // The category, industry, region, turnover, staff, volume and payment entries from here on
        // are passed through from the map unchanged, with no lookup or conversion.
        requestBody.put(ApiKeys.CATEGORY_CODE, companyData.data.get(CompanyDataType.COMPANY_CATEGORY_CODE));
        requestBody.put(ApiKeys.INDUSTRY_NATURE_CODE, companyData.data.get(CompanyDataType.COMPANY_INDUSTRY_NATURE_CODE));
        requestBody.put(ApiKeys.EMAIL, companyData.data.get(CompanyDataType.COMPANY_EMAIL));
        requestBody.put(ApiKeys.SUPPLIER_REGION_CODE, companyData.data.get(CompanyDataType.COMPANY_SUPPLIER_COUNTRY_REGION_CODE));
        requestBody.put(ApiKeys.BUYER_REGION_CODE, companyData.data.get(CompanyDataType.COMPANY_BUYER_COUNTRY_REGION_CODE));
        // The optional supplier and buyer region codes go out as fields separate from the main
        // region codes above.
        requestBody.put(ApiKeys.SUPPLIER_REGION_CODE_OPTIONAL, companyData.data.get(CompanyDataType.COMPANY_SUPPLIER_COUNTRY_REGION_CODE_OPTIONAL));
        requestBody.put(ApiKeys.BUYER_REGION_CODE_OPTIONAL, companyData.data.get(CompanyDataType.COMPANY_BUYER_COUNTRY_REGION_CODE_OPTIONAL));
        requestBody.put(ApiKeys.ANNUAL_TURNOVER_CODE, companyData.data.get(CompanyDataType.COMPANY_TOTAL_ANNUAL_TURNOVER_CODE));
        requestBody.put(ApiKeys.PEOPLE_CODE, companyData.data.get(CompanyDataType.COMPANY_PEOPLE_CODE));
        requestBody.put(ApiKeys.ESTIMATED_ANNUAL_AMOUNT_CODE, companyData.data.get(CompanyDataType.COMPANY_ESTIMATED_ANNUAL_AMOUNT_CODE));
        requestBody.put(ApiKeys.ESTIMATED_TRANSACTIONS_CODE, companyData.data.get(CompanyDataType.COMPANY_ESTIMATED_NUMBER_TRANSACTIONS_CODE));
        requestBody.put(ApiKeys.MAIN_PAYMENT_CODE, companyData.data.get(CompanyDataType.COMPANY_MAIN_PAYMENT_CODE));
        requestBody.put(ApiKeys.MAIN_PAYMENT_FLAVOR_CODE, companyData.data.get(CompanyDataType.COMPANY_MAIN_PAYMENT_FLAVOR_CODE));
        // Each of the registered, business and contact addresses is sent as four separate fields:
        // area, street, floor and room.
        requestBody.put(ApiKeys.REGISTER_AREA, companyData.data.get(CompanyDataType.COMPANY_REGISTER_AREA));
        requestBody.put(ApiKeys.REGISTER_STREET, companyData.data.get(CompanyDataType.COMPANY_REGISTER_STREET));
        requestBody.put(ApiKeys.REGISTER_FLOOR, companyData.data.get(CompanyDataType.COMPANY_REGISTER_FLOOR));
        requestBody.put(ApiKeys.REGISTER_ROOM, companyData.data.get(CompanyDataType.COMPANY_REGISTER_ROOM));
        requestBody.put(ApiKeys.BUSINESS_AREA, companyData.data.get(CompanyDataType.COMPANY_BUSINESS_AREA));
        requestBody.put(ApiKeys.BUSINESS_STREET, companyData.data.get(CompanyDataType.COMPANY_BUSINESS_STREET));
        requestBody.put(ApiKeys.BUSINESS_FLOOR, companyData.data.get(CompanyDataType.COMPANY_BUSINESS_FLOOR));
        requestBody.put(ApiKeys.BUSINESS_ROOM, companyData.data.get(CompanyDataType.COMPANY_BUSINESS_ROOM));
        requestBody.put(ApiKeys.CONTACT_AREA, companyData.data.get(CompanyDataType.COMPANY_CONTACT_AREA));
        requestBody.put(ApiKeys.CONTACT_STREET, companyData.data.get(CompanyDataType.COMPANY_CONTACT_STREET));
        requestBody.put(ApiKeys.CONTACT_FLOOR, companyData.data.get(CompanyDataType.COMPANY_CONTACT_FLOOR));
        requestBody.put(ApiKeys.CONTACT_ROOM, companyData.data.get(CompanyDataType.COMPANY_CONTACT_ROOM));
        // The bank name is sent in both its Chinese and its English form.
        requestBody.put(ApiKeys.BANK_NAME_CN, companyData.data.get(CompanyDataType.COMPANY_CHINESE_BANK));
        requestBody.put(ApiKeys.BANK_NAME_EN, companyData.data.get(CompanyDataType.COMPANY_ENGLISH_BANK));
        // COMPANY_PHONE_NUMBER is sent on its own under PHONE_NUMBER, apart from the hyphen-joined
        // PHONE field built earlier.
        requestBody.put(ApiKeys.PHONE_NUMBER, companyData.data.get(CompanyDataType.COMPANY_PHONE_NUMBER));
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
