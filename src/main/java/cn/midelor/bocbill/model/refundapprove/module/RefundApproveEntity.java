/*
 * Models one row of the refund approval list, keeping server values as Strings and deriving the
 * row's button look and status icon from refundStatus. The three button getters share one test, a
 * status of exactly "1". A pending row gets one background, text and colour, and every other
 * status, including null, gets the alternate set, so the three change together.
 */
package cn.midelor.bocbill.model.refundapprove.module;

import android.text.TextUtils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.entity.BaseEntity;

public class RefundApproveEntity extends BaseEntity {
    private String cashierName; // 收银员名称
    private String currency; // 币种
    private String refundAmt; // 退款金额
    private String refundNum;
    /**
     * The literals tested below are the same values as the APPROVE_ constants in
     * RefundApproveDetailEntity, so a change to one set of codes means updating the other.
     */
    private String refundStatus; // 审核流程状态
    private String refundStatusDesc; // 审核流程状态描述
    private String refundTime; // 退款时间
    private String storeName; // 商户名称

    /**
     * Calling "1".equals rather than refundStatus.equals means a null status returns the
     * non-pending background instead of throwing.
     */
    public int getButtonBackground () {
        return "1".equals(refundStatus) ? R.drawable.bg_btn_refund_approve : R.drawable.bg_btn_refund_approve_detail;
    }

    public int getButtonStringId () {
        return "1".equals(refundStatus) ? R.string.refund2111_2_4 : R.string.refund2111_2_6;
    }

    public int getButtonTextColor () {
        return "1".equals(refundStatus) ? R.color.font_white : R.color.color_4a4a4a;
    }

    public String getCashierName () {
        return cashierName;
    }

    public String getCurrency () {
        return currency;
    }

    public String getRefundAmt () {
        return refundAmt;
    }

    public String getRefundNum () {
        return refundNum;
    }

    public String getRefundStatus () {
        return refundStatus;
    }

    public String getRefundStatusDesc () {
        return refundStatusDesc;
    }

    public String getRefundTime () {
        return refundTime;
    }

    public int getStatusIcon () {
        // Null, empty, "2", "6", "8" and unknown codes all end at icon_refund_complete; only 1, 3,
        // 4, 5 and 7 get their own icons. For example "6" shows the complete icon.
        return TextUtils.isEmpty(refundStatus) ? R.mipmap.icon_refund_complete : switch (refundStatus) {
            case "1" -> R.mipmap.icon_refund_pending;
            case "3" -> R.mipmap.icon_refund_reject;
            case "4" -> R.mipmap.icon_refund_invalid;
            case "5" -> R.mipmap.icon_refund_overdue;
            case "7" -> R.mipmap.icon_refund_failure;
            default -> R.mipmap.icon_refund_complete;
        };
    }

    public String getStoreName () {
        return storeName;
    }

    public void setCashierName (String cashierName) {
        this.cashierName = cashierName;
    }

    public void setCurrency (String currency) {
        this.currency = currency;
    }

    public void setRefundAmt (String refundAmt) {
        this.refundAmt = refundAmt;
    }

    public void setRefundNum (String refundNum) {
        this.refundNum = refundNum;
    }

    public void setRefundStatus (String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public void setRefundStatusDesc (String refundStatusDesc) {
        this.refundStatusDesc = refundStatusDesc;
    }

    public void setRefundTime (String refundTime) {
        this.refundTime = refundTime;
    }

    public void setStoreName (String storeName) {
        this.storeName = storeName;
    }
}
