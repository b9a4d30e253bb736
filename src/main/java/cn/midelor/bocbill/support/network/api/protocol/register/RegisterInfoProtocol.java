/*
 * Sends the customer details gathered during registration, together with an action value, to
 * checkAppCustomerInfo and passes the reply to the callback as a ContentEntity. The nested
 * RegisterInfoEntity is a plain holder filled through its setters. The request keeps a reference
 * to it and reads its getters only inside prepare, so the entity must be populated before the
 * request is prepared.
 */
package cn.midelor.bocbill.support.network.api.protocol.register;

import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import constants.ApiKeys;

/**
 * 注册检查信息
 */

public class RegisterInfoProtocol extends BaseApiRequest<ContentEntity> {
    /**
     * Package-private and held by reference; if it is null, prepare throws a NullPointerException
     * at the first getter call.
     */
    RegisterInfoEntity info;
    String action;

    public RegisterInfoProtocol(String action, RegisterInfoEntity info, RequestCallback<ContentEntity> callback) {
        this.action = action;
        this.info = info;
        this.callback = callback;

        path = "bocbill/api/register/checkAppCustomerInfo";
    }

    @Override
    public void prepare() {
        super.prepare();

        // Eleven fields go out in all: the action plus ten entity values. The entity also holds
        // nationalName and countryName, which are not sent.
        requestBody.put(ApiKeys.ACTION, action);
        requestBody.put(ApiKeys.EMAIL, info.getEmail());
        requestBody.put(ApiKeys.PHONE, info.getPhone());
        requestBody.put(ApiKeys.CHINESE_NAME, info.getChineseName());
        requestBody.put(ApiKeys.ENGLISH_NAME, info.getEnglishName());
        requestBody.put(ApiKeys.SEX, info.getSex());
        requestBody.put(ApiKeys.BIRTHDAY, info.getBirthday());
        requestBody.put(ApiKeys.CERT_TYPE, info.getCertType());
        requestBody.put(ApiKeys.CERT_NO, info.getCertNo());
        requestBody.put(ApiKeys.NATIONAL_CODE, info.getNationalCode());
        requestBody.put(ApiKeys.ISSUE_DATE, info.getIssueDate());
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }

    //================================================================================
    // entity
    //================================================================================

    public static class RegisterInfoEntity extends BaseEntity {
        /**
         * Each field sent by prepare pairs one-to-one with a request key named by an ApiKeys
         * constant.
         */
        String chineseName;
        String email;
        String phone;
        String englishName;
        /**
         * Sent as stored under SEX; no set of allowed values is enforced here.
         */
        String sex;
        // 国籍代码
        String nationalCode;
        // 国籍名称
        String nationalName;
        /**
         * Sent unchanged under ISSUE_DATE, in whatever format the caller stored.
         */
        String issueDate;
        //证件类型
        String certType;
        //生日
        String birthday;
        //证件号码
        String certNo;
        //国家名称
        String countryName;

        public String getBirthday() {
            return birthday;
        }

        public String getCertNo() {
            return certNo;
        }

        public String getCertType() {
            return certType;
        }

        public String getChineseName() {
            return chineseName;
        }

        /**
         * prepare reads neither countryName nor nationalName; they are available only to other
         * users of the entity.
         */
        public String getCountryName() {
            return countryName;
        }

        public String getEmail() {
            return email;
        }

        public String getEnglishName() {
            return englishName;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public String getNationalCode() {
            return nationalCode;
        }

        public String getNationalName() {
            return nationalName;
        }

        public String getPhone() {
            return phone;
        }

        public String getSex() {
            return sex;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setCertNo(String certNo) {
            this.certNo = certNo;
        }

        public void setCertType(String certType) {
            this.certType = certType;
        }

        public void setChineseName(String chineseName) {
            this.chineseName = chineseName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setEnglishName(String englishName) {
            this.englishName = englishName;
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public void setNationalCode(String nationalCode) {
            this.nationalCode = nationalCode;
        }

        public void setNationalName(String nationalName) {
            this.nationalName = nationalName;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

    }
}
