/*
 * Models one refund request on its detail screen: each field is a String with a getter and setter,
 * and two derived getters turn refundStatus into a resource id for display. getStatusIcon splits
 * the eight status codes between a normal icon and a failure icon. getStatusStringId picks a label
 * and merges approved, refunding and refunded under one text. Both test for a null or empty status
 * before switching, because a switch on a null String throws NullPointerException.
 */
package cn.midelor.bocbill.model.refundapprove.module;

import android.text.TextUtils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.entity.BaseEntity;

public class RefundApproveDetailEntity extends BaseEntity {
    // 审核流程状态
    public static final String APPROVE_PENDING = "1"; // 新建（未审核）
    public static final String APPROVE_COMPLETE = "2"; // complete（已审核）
    public static final String APPROVE_REJECT = "3"; // 拒绝
    public static final String APPROVE_REFUND_INVALID = "4"; // 无效
    public static final String APPROVE_REFUND_OVERDUE = "5"; // 过期
    public static final String APPROVE_REFUNDING = "6"; // 退款中（已审核）
    public static final String APPROVE_REFUND_FAILURE = "7"; // 退款失败（已审核）
    public static final String APPROVE_REFUND_COMPLETE = "8"; // 退款成功（已审核）

    private String storeName; // 商户名称
    private String terlName; // 终端标签
    private String txnDate; // 交易时间
    private String txnStatus; // 交易状态
    private String txnStatusDesc; // 交易状态描述
    private String txnNo; // 订单号
    private String txnSign;
    private String txnChannel; // 交易渠道
    /**
     * Amounts stay as the strings received; nothing here parses, rounds or formats them.
     */
    private String txnAmt; // 原始支付金额
    private String currency; // 币种
    private String refundAmt; // 退款金额
    private String orderTime; // 交易日期
    /**
     * This is the only field the derived getters read; every other field is passed through
     * unchanged.
     */
    private String refundStatus; // 审核流程状态
    private String refundReason; // 退款理由
    private String refundFailReason; // 退款失败原因
    private String applyTime; // 申请时间
    private String refundProcessTime; // 退款处理时间

    public String getApplyTime () {
        return applyTime;
    }

    public String getCurrency () {
        return currency;
    }

    public String getOrderTime () {
        return orderTime;
    }

    public String getRefundAmt () {
        return refundAmt;
    }

    public String getRefundFailReason () {
        return refundFailReason;
    }

    public String getRefundProcessTime () {
        return refundProcessTime;
    }

    public String getRefundReason () {
        return refundReason;
    }

    public String getRefundStatus () {
        return refundStatus;
    }

    /**
     * Codes 1, 2, 6 and 8 yield the expense icon. Everything else falls out of the switch to the
     * failure icon, including null, empty, 3, 4, 5, 7 and unknown codes. For example "6" returns
     * icon_transaction_expense and "9" returns icon_transaction_fail.
     */
    public int getStatusIcon () {
        // The cases have no break but each one returns, so the code after the switch runs only for
        // an empty or unmatched status.
        if (!TextUtils.isEmpty(refundStatus)) switch (refundStatus) {
            case APPROVE_PENDING:
            case APPROVE_COMPLETE:
            case APPROVE_REFUNDING:
            case APPROVE_REFUND_COMPLETE:
                return R.mipmap.icon_transaction_expense;
        }
        return R.mipmap.icon_transaction_fail;
    }

    /**
     * Returns -1 for a null, empty or unrecognised status, so a caller must check for -1 before
     * passing the value to a string lookup. For example "4" gives refund2111_11_2, while "9" gives
     * -1.
     */
    public int getStatusStringId () {
        return TextUtils.isEmpty(refundStatus) ? -1 : switch (refundStatus) {
            case APPROVE_PENDING -> R.string.refund2111_5_2;// 待审核
            // Three codes share one label here, so the text alone cannot tell approved, refunding
            // and refunded apart.
            case APPROVE_COMPLETE, APPROVE_REFUNDING, APPROVE_REFUND_COMPLETE -> R.string.refund2111_8_2;// 已通过/已退款
            case APPROVE_REJECT -> R.string.refund2111_7_2;// 已拒绝
            case APPROVE_REFUND_INVALID -> R.string.refund2111_11_2;// 无效
            case APPROVE_REFUND_OVERDUE -> R.string.refund2111_12_2;// 过期
            case APPROVE_REFUND_FAILURE -> R.string.refund2111_15_2;// 退款失败
            default -> -1;
        };
    }

    public String getStoreName () {
        return storeName;
    }

    public String getTerlName () {
        return terlName;
    }

    public String getTxnAmt () {
        return txnAmt;
    }

    public String getTxnChannel () {
        return txnChannel;
    }

    public String getTxnDate () {
        return txnDate;
    }

    public String getTxnNo () {
        return txnNo;
    }

    public String getTxnSign () {
        return txnSign;
    }

    public String getTxnStatus () {
        return txnStatus;
    }

    public String getTxnStatusDesc () {
        return txnStatusDesc;
    }

    public void setApplyTime (String applyTime) {
        this.applyTime = applyTime;
    }

    public void setCurrency (String currency) {
        this.currency = currency;
    }

    public void setOrderTime (String orderTime) {
        this.orderTime = orderTime;
    }

    public void setRefundAmt (String refundAmt) {
        this.refundAmt = refundAmt;
    }

    public void setRefundFailReason (String refundFailReason) {
        this.refundFailReason = refundFailReason;
    }

    public void setRefundProcessTime (String refundProcessTime) {
        this.refundProcessTime = refundProcessTime;
    }

    public void setRefundReason (String refundReason) {
        this.refundReason = refundReason;
    }

    public void setRefundStatus (String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public void setStoreName (String storeName) {
        this.storeName = storeName;
    }

    public void setTerlName (String terlName) {
        this.terlName = terlName;
    }

    public void setTxnAmt (String txnAmt) {
        this.txnAmt = txnAmt;
    }

    public void setTxnChannel (String txnChannel) {
        this.txnChannel = txnChannel;
    }

    public void setTxnDate (String txnDate) {
        this.txnDate = txnDate;
    }

    public void setTxnNo (String txnNo) {
        this.txnNo = txnNo;
    }

    public void setTxnSign (String txnSign) {
        this.txnSign = txnSign;
    }

    public void setTxnStatus (String txnStatus) {
        this.txnStatus = txnStatus;
    }

    public void setTxnStatusDesc (String txnStatusDesc) {
        this.txnStatusDesc = txnStatusDesc;
    }
}
