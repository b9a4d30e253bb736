/*
 * Data holder for a static payment code: merchant names, payment type, the code string, a footer
 * title and content, and a single-transaction limit. All fields are private with plain getters and
 * setters, and none has a default, so each stays null until it is set.
 */
package cn.midelor.bocbill.model.receipt.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * 静态碼
 */
public class StaticQrCodeEntity extends BaseEntity {
    private String footContent;
    private String footTitle;
    private String merchantChiName;
    private String merchantEngName;
    private String paymentType;
    /**
     * Unlike the two dynamic code entities, this class holds no refresh interval, amount or
     * timestamp.
     */
    private String qrCode;
    /**
     * 单笔限额
     */
    private String staticQrSingleTranLmt;


    public String getFootContent() {
        return footContent;
    }

    public String getFootTitle() {
        return footTitle;
    }

    public String getMerchantChiName() {
        return merchantChiName;
    }

    public String getMerchantEngName() {
        return merchantEngName;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setFootContent(String footContent) {
        this.footContent = footContent;
    }

    public void setFootTitle(String footTitle) {
        this.footTitle = footTitle;
    }

    public void setMerchantChiName(String merchantChiName) {
        this.merchantChiName = merchantChiName;
    }

    public void setMerchantEngName(String merchantEngName) {
        this.merchantEngName = merchantEngName;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * The limit is returned as stored; nothing here parses it as a number or checks its format.
     */
    public String getStaticQrSingleTranLmt() {
        return staticQrSingleTranLmt;
    }

    public void setStaticQrSingleTranLmt(String staticQrSingleTranLmt) {
        this.staticQrSingleTranLmt = staticQrSingleTranLmt;
    }
}
