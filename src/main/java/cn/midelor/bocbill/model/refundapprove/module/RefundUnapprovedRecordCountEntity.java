/*
 * Holds the pending refund count as a String; onRecordCountLoaded compares it with "0" exactly, so
 * null or "00" counts as having pending refunds.
 */
package cn.midelor.bocbill.model.refundapprove.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

public class RefundUnapprovedRecordCountEntity extends BaseEntity {
    private String pendingRefundRecord; // 待审核退款笔数

    public String getPendingRefundRecord () {
        return pendingRefundRecord;
    }

    public void setPendingRefundRecord (String pendingRefundRecord) {
        this.pendingRefundRecord = pendingRefundRecord;
    }
}
