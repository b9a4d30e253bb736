/*
 * Data holder for a payment code result: the same merchant, amount, currency, payment type,
 * terminal and code fields as the dynamic code entity, plus a store name and a code type string.
 * Each field has a plain getter and setter, and many fields are also public. getRefreshTime is the
 * only accessor that transforms its value: the setter takes seconds and the getter returns
 * milliseconds, never less than 60000.
 */
package cn.midelor.bocbill.model.receipt.module;

import cn.midelor.bocbill.support.entity.DeepBaseEntity;

/**
 * 二维码结果
 */
public class QrCodeResultEntity extends DeepBaseEntity {
    public String billNo;
    /**
     * 商戶英文名
     */
    public String merchantEngName;
    /**
     * 商戶中文名
     */
    public String merchantChiName;
    /**
     * 商戶缩写名
     */
    public String merchantName = "";

    /**
     * storeName is private and reachable only through its accessors.
     */
    private String storeName;
    private String message;
    private String msgType;
    /**
     * 付款方信息
     */
    public String debtorInfo;
    /**
     * 交易金额
     */
    public String amount;
    /**
     * 交易币种代码
     */
    public String currency;
    /**
     * 支付产品代码
     */
    public String paymentType;
    private String tid;
    /**
     * FPS户口编号
     */
    public String fppId;
    /**
     * 終端編號
     */
    private String terminalName;
    /**
     * 公司名称
     */
    private String companyName;
    /**
     * 交易附加费金额
     */
    public String txnFeeAmt;

    /**
     * 二维码
     */
    public String qrCode;

    /**
     * 刷新时间
     */
    private int refreshTime;

    /**
     * 当前时间戳
     */
    public String tmpStp;

    /**
     * The code type string is public and also exposed through getQrCodeType; nothing in this class
     * restricts its values.
     */
    public String qrCodeType;

    /**
     * The amount stays a string exactly as set; nothing here parses or rounds it.
     */
    public String getAmount() {
        return amount;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDebtorInfo() {
        return debtorInfo;
    }

    public String getFppId() {
        return fppId;
    }

    public String getMerchantChiName() {
        return merchantChiName;
    }

    public String getMerchantEngName() {
        return merchantEngName;
    }

    /**
     * Returns an empty string until set, since the field has a non-null default; setting null
     * overrides that default.
     */
    public String getMerchantName() {
        return merchantName;
    }

    public String getMessage() {
        return message;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getQrCode() {
        return qrCode;
    }

    /**
     * 刷新时间
     *
     * @return 毫秒
     */
    public int getRefreshTime() {
        // Example: stored 0 (never set) gives 60 * 1000 = 60000, stored 45 also gives 60000, and
        // stored 120 gives 120000; stored values above 2147483 overflow the int product.
        return (refreshTime < 60 ? 60 : refreshTime) * 1000;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public String getTid() {
        return tid;
    }

    /**
     * The timestamp is an unparsed string, with no unit or format enforced here.
     */
    public String getTmpStp() {
        return tmpStp;
    }

    public String getTxnFeeAmt() {
        return txnFeeAmt;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }


    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDebtorInfo(String debtorInfo) {
        this.debtorInfo = debtorInfo;
    }

    public void setFppId(String fppId) {
        this.fppId = fppId;
    }

    public void setMerchantChiName(String merchantChiName) {
        this.merchantChiName = merchantChiName;
    }

    public void setMerchantEngName(String merchantEngName) {
        this.merchantEngName = merchantEngName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * 刷新时间
     *
     * @param refreshTime 秒
     */
    public void setRefreshTime(int refreshTime) {
        // No validation happens here; small, zero or negative values are accepted and only floored
        // when read.
        this.refreshTime = refreshTime;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTmpStp(String tmpStp) {
        this.tmpStp = tmpStp;
    }

    public void setTxnFeeAmt(String txnFeeAmt) {
        this.txnFeeAmt = txnFeeAmt;
    }

    /**
     * 二维码类型
     */
    public String getQrCodeType() {
        return qrCodeType;
    }

    public void setQrCodeType(String qrCodeType) {
        this.qrCodeType = qrCodeType;
    }
}
