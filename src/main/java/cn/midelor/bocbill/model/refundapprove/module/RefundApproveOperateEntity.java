/*
 * Holds a refund's store, terminal, amount, currency and time together with a check status and a
 * success code. Each is a String with a plain getter and setter, and the class has no derived
 * logic.
 */
package cn.midelor.bocbill.model.refundapprove.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

public class RefundApproveOperateEntity extends BaseEntity {
    /**
     * This class defines no status constants and does not interpret this value.
     */
    private String checkStatus; // 商户审核状态
    private String currency; // 币种
    /**
     * Amount and currency are kept as separate strings; nothing here parses or formats the amount.
     */
    private String refundAmt; // 退款金额
    private String refundTime; // 退款时间
    private String storeName; // 商户名称
    /**
     * Stored as received; no code in this class tests its value.
     */
    private String successCode; // 提交成功返回码
    private String terminalId; // 终端标签

    public String getCheckStatus () {
        return checkStatus;
    }

    public String getCurrency () {
        return currency;
    }

    public String getRefundAmt () {
        return refundAmt;
    }

    public String getRefundTime () {
        return refundTime;
    }

    public String getStoreName () {
        return storeName;
    }

    public String getSuccessCode () {
        return successCode;
    }

    public String getTerminalId () {
        return terminalId;
    }

    public void setCheckStatus (String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setCurrency (String currency) {
        this.currency = currency;
    }

    public void setRefundAmt (String refundAmt) {
        this.refundAmt = refundAmt;
    }

    public void setRefundTime (String refundTime) {
        this.refundTime = refundTime;
    }

    public void setStoreName (String storeName) {
        this.storeName = storeName;
    }

    public void setSuccessCode (String successCode) {
        this.successCode = successCode;
    }

    public void setTerminalId (String terminalId) {
        this.terminalId = terminalId;
    }
}
