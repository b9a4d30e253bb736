package cn.midelor.bocbill.model.register.module;

import cn.midelor.bocbill.R;

/**
 * 注册资料项。getName() 是资料确认页显示的名称（字符串资源）；
 * 只在请求中使用的代码/地址分项没有显示名称（0）。
 */
public enum CompanyDataType {

    /** 注册动作（V 注册） */
    COMPANY_ACTION(0),
    COMPANY_HK_ID(0),
    COMPANY_BR_ACCOUNT(0),
    COMPANY_AREA_CODE(0),
    COMPANY_PHONE_CODE(0),
    COMPANY_PHONE_NUMBER(R.string.reg_label_phone_number),
    COMPANY_EMAIL(R.string.reg_label_email),

    COMPANY_CHINESE_NAME(R.string.reg_label_chinese_name),
    COMPANY_ENGLISH_NAME(R.string.reg_label_english_name),
    COMPANY_CHINESE_BANK(R.string.reg_label_chinese_bank),
    COMPANY_ENGLISH_BANK(R.string.reg_label_english_bank),
    COMPANY_BUSINESS_REGISTRATION(R.string.reg_label_business_registration),
    COMPANY_CATEGORY(R.string.reg_label_category),
    COMPANY_CATEGORY_CODE(0),
    COMPANY_INDUSTRY_NATURE(R.string.reg_label_industry_nature),
    COMPANY_INDUSTRY_NATURE_CODE(0),

    /** 注册地址：区域、街道（显示整个地址）、楼层、室 */
    COMPANY_REGISTER_AREA(0),
    COMPANY_REGISTER_STREET(R.string.reg_label_register_address),
    COMPANY_REGISTER_FLOOR(0),
    COMPANY_REGISTER_ROOM(0),
    /** 营业地址 */
    COMPANY_BUSINESS_AREA(0),
    COMPANY_BUSINESS_STREET(R.string.reg_label_business_address),
    COMPANY_BUSINESS_FLOOR(0),
    COMPANY_BUSINESS_ROOM(0),
    /** 通讯地址 */
    COMPANY_CONTACT_AREA(0),
    COMPANY_CONTACT_STREET(R.string.reg_label_contact_address),
    COMPANY_CONTACT_FLOOR(0),
    COMPANY_CONTACT_ROOM(0),

    COMPANY_TOTAL_ANNUAL_TURNOVER(R.string.reg_label_annual_turnover),
    COMPANY_TOTAL_ANNUAL_TURNOVER_CODE(0),
    COMPANY_PEOPLE(R.string.reg_label_people),
    COMPANY_PEOPLE_CODE(0),
    COMPANY_BUYER_COUNTRY_REGION(R.string.reg_label_buyer_region),
    COMPANY_BUYER_COUNTRY_REGION_CODE(0),
    COMPANY_SUPPLIER_COUNTRY_REGION(R.string.reg_label_supplier_region),
    COMPANY_SUPPLIER_COUNTRY_REGION_CODE(0),
    COMPANY_BUYER_COUNTRY_REGION_OPTIONAL(R.string.reg_label_buyer_region_optional),
    COMPANY_BUYER_COUNTRY_REGION_CODE_OPTIONAL(0),
    COMPANY_SUPPLIER_COUNTRY_REGION_OPTIONAL(R.string.reg_label_supplier_region_optional),
    COMPANY_SUPPLIER_COUNTRY_REGION_CODE_OPTIONAL(0),
    COMPANY_ESTIMATED_ANNUAL_AMOUNT(R.string.reg_label_estimated_annual_amount),
    COMPANY_ESTIMATED_ANNUAL_AMOUNT_CODE(0),
    COMPANY_ESTIMATED_NUMBER_TRANSACTIONS(R.string.reg_label_estimated_number_transactions),
    COMPANY_ESTIMATED_NUMBER_TRANSACTIONS_CODE(0),
    COMPANY_MAIN_PAYMENT(R.string.reg_label_main_payment),
    COMPANY_MAIN_PAYMENT_CODE(0),
    COMPANY_MAIN_PAYMENT_FLAVOR(R.string.reg_label_main_payment_flavor),
    COMPANY_MAIN_PAYMENT_FLAVOR_CODE(0);

    private final int nameResId;

    CompanyDataType(int nameResId) {
        this.nameResId = nameResId;
    }

    /**
     * @return 显示名称的字符串资源 id
     */
    public int getName() {
        return nameResId;
    }
}
