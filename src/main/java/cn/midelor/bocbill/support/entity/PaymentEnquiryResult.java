/*
 * Holds the result of a payment enquiry as strings: payment and redeem status, transaction
 * identifiers, amounts, card details, bonus-point data and promotion fields. The PAYMENT_STATUS_
 * constants are status code strings, and nothing in the class compares paymentStatus with them.
 * Only two fields get boolean views: getGpFlag is true only for "1", and isProm is true only for
 * "Y". The other getters return the raw string or null. Setters store values unchanged, so any
 * code mapping happens in those two getters or in callers.
 */
package cn.midelor.bocbill.support.entity;

import android.text.TextUtils;

public class PaymentEnquiryResult extends BaseEntity {

    /**
     * Unlike the other constants, PAYMENT_STATUS_NONE's value is its own name rather than a short
     * code.
     */
    public static final String PAYMENT_STATUS_NONE = "PAYMENT_STATUS_NONE";
    public static final String PAYMENT_STATUS_PROCESS = "PROCESS";
    public static final String PAYMENT_STATUS_SUCCESS = "SUCCESS";
    /**
     * A second success code, "2", sits alongside "SUCCESS"; a success check that tests only one of
     * the two misses the other.
     */
    public static final String PAYMENT_STATUS_SUCCESS_ = "2";
    public static final String PAYMENT_STATUS_FAIL = "FAIL";
    public static final String PAYMENT_STATUS_NOTPAY = "NOTPAY";
    public static final String PAYMENT_STATUS_REFUND = "REFUND";
    public static final String PAYMENT_STATUS_CANCEL = "CANCEL";
    public static final String PAYMENT_STATUS_CLOSED = "CLOSED";
    public static final String PAYMENT_STATUS_REJECT = "REJECT";

    /**
     * redeemStatus
     */
    private String redeemStatus;
    /**
     * redeemStatusMsg
     */
    private String redeemStatusMsg;
    /**
     * txnId
     */
    private String txnId;
    /**
     * acquirerIIN
     */
    private String acquirerIIN;
    /**
     * forwardingIIN
     */
    private String forwardingIIN;
    /**
     * retrievalRefNum
     */
    private String retrievalRefNum;
    /**
     * cardType
     */
    private String cardType;
    /**
     * panFour
     */
    private String panFour;
    /**
     * paymentStatus
     */
    private String paymentStatus;
    /**
     * trxAmt
     */
    private String trxAmt;
    /**
     * trxCurrency
     */
    private String trxCurrency;
    /**
     * payAmt
     */
    private String payAmt;
    /**
     * sysTraceAuditNumber
     */
    private String sysTraceAuditNumber;
    /**
     * transDate
     */
    private String transDate;
    /**
     * merchantName
     */
    private String merchantName;
    /**
     * gp code
     */
    private String gpCode;
    /**
     * gp status
     */
    private String gpFlag;
    /**
     * gpBalance
     */
    private String gpBalance;
    /**
     * payWithPointFlag
     */
    private String payWithPointFlag;
    /**
     * QRC Voucher Number
     */
    private String qrcVoucherNumber;

    /**
     * 字段含义：无效红利抵消选项
     */
    private String rejectionReason;
    /**
     * Amount of ridemed GT
     */
    private String redeemGpTnxAmt;

    /**
     * 折扣百分比
     */
    private String discount;

    /**
     * 原始交易金额
     */
    private String originalAmt;

    /**
     * 是否为优惠
     */
    private String isProm;

    /**
     * Y + 原交易参考编号：手机号码一码通境外商户交易，在二维码内含的手机号码不是用户手机号码时，用户需要重新输入账户信息，
     * Transaction reference in redeem successful scenario ,
     * And it is blank in other status.
     */
    private String redeemCount;

    /**
     * uiType:联动一码付- MC二维码跨境支付领奖后,uiTitle 值如下: 1: 赠送成功(二级提货劵)成功2: 赠送失败3: 礼品不足(库存)4: 已领过奖
     * uiTitle:联动一码付- MC二维码跨境支付领奖
     */

    private String uiTitle;
    /**
     * uiType and uiTitle are plain strings; the numeric outcome codes described above are not
     * checked or mapped here.
     */
    private String uiType;

    public String getAcquirerIIN() {
        return acquirerIIN;
    }

    public String getCardType() {
        return cardType;
    }

    public String getDiscount() {
        return discount;
    }

    public String getForwardingIIN() {
        return forwardingIIN;
    }

    /**
     * The balance is a string as received; callers must parse it before doing arithmetic.
     */
    public String getGpBalance() {
        return gpBalance;
    }

    public String getGpCode() {
        return gpCode;
    }

    /**
     * gpFlag:'1' 有GP 'else'无GP
     */
    public boolean getGpFlag() {
        // A null or empty gpFlag yields false; otherwise only the exact string "1" yields true, so
        // "01", " 1" or "Y" all give false.
        if (TextUtils.isEmpty(gpFlag)){
            return false;
        }else {
            return "1".equals(gpFlag);
        }

    }

    /**
     * Returns the raw isProm string, while isProm() below gives its boolean reading; both read the
     * same field.
     */
    public String getIsProm() {
        return isProm;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getOriginalAmt() {
        return originalAmt;
    }

    public String getPanFour() {
        return panFour;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public String getPayWithPointFlag() {
        return payWithPointFlag;
    }

    /**
     * Raw status string, or null when never set; compare it with the PAYMENT_STATUS_ constants
     * using equals, not ==.
     */
    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getQrcVoucherNumber() {
        return qrcVoucherNumber;
    }

    public String getRedeemCount() {
        return redeemCount;
    }

    public String getRedeemGpTnxAmt() {
        return redeemGpTnxAmt;
    }

    /**
     * Returns redeemStatus as set; redeemStatusMsg is a separate field and is not derived from it.
     */
    public String getRedeemStatus() {

        return redeemStatus;
    }

    public String getRedeemStatusMsg() {
        return redeemStatusMsg;
    }

    public String getRejectionReason() {
        return rejectionReason;
    }

    public String getRetrievalRefNum() {
        return retrievalRefNum;
    }

    public String getSysTraceAuditNumber() {
        return sysTraceAuditNumber;
    }

    public String getTransDate() {
        return transDate;
    }

    /**
     * trxAmt, payAmt and redeemGpTnxAmt are independent strings; no sum or difference between them
     * is computed here.
     */
    public String getTrxAmt() {
        return trxAmt;
    }

    public String getTrxCurrency() {
        return trxCurrency;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getUiTitle() {
        return uiTitle;
    }

    public String getUiType() {
        return uiType;
    }

    /**
     * isProm:是否为优惠
     */
    public boolean isProm() {
        // A null or empty isProm gives false; otherwise the test is case-sensitive, so "Y" gives
        // true while "y" or "N" give false.
        if (TextUtils.isEmpty(isProm)){
            return false;
        }else {
            return "Y".equals(isProm);
        }

    }

    public void setAcquirerIIN(String acquirerIIN) {
        this.acquirerIIN = acquirerIIN;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setForwardingIIN(String forwardingIIN) {
        this.forwardingIIN = forwardingIIN;
    }

    public void setGpBalance(String gpBalance) {
        this.gpBalance = gpBalance;
    }

    public void setGpCode(String gpCode) {
        this.gpCode = gpCode;
    }

    /**
     * Takes the raw string, but getGpFlag returns a boolean, so the stored code cannot be read
     * back unchanged through the getter.
     */
    public void setGpFlag(String gpFlag) {
        this.gpFlag = gpFlag;
    }

    /**
     * Stores the raw string that both getIsProm and isProm later read.
     */
    public void setIsProm(String isProm) {
        this.isProm = isProm;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setOriginalAmt(String originalAmt) {
        this.originalAmt = originalAmt;
    }

    public void setPanFour(String panFour) {
        this.panFour = panFour;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public void setPayWithPointFlag(String payWithPointFlag) {
        this.payWithPointFlag = payWithPointFlag;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setQrcVoucherNumber(String qrcVoucherNumber) {
        this.qrcVoucherNumber = qrcVoucherNumber;
    }

    public void setRedeemCount(String redeemCount) {
        this.redeemCount = redeemCount;
    }

    public void setRedeemGpTnxAmt(String redeemGpTnxAmt) {
        this.redeemGpTnxAmt = redeemGpTnxAmt;
    }

    public void setRedeemStatus(String redeemStatus) {
        this.redeemStatus = redeemStatus;
    }

    public void setRedeemStatusMsg(String redeemStatusMsg) {
        this.redeemStatusMsg = redeemStatusMsg;
    }

    public void setRejectionReason(String rejectionReason) {
        this.rejectionReason = rejectionReason;
    }

    public void setRetrievalRefNum(String retrievalRefNum) {
        this.retrievalRefNum = retrievalRefNum;
    }

    public void setSysTraceAuditNumber(String sysTraceAuditNumber) {
        this.sysTraceAuditNumber = sysTraceAuditNumber;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTrxAmt(String trxAmt) {
        this.trxAmt = trxAmt;
    }

    public void setTrxCurrency(String trxCurrency) {
        this.trxCurrency = trxCurrency;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setUiTitle(String uiTitle) {
        this.uiTitle = uiTitle;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }
}
