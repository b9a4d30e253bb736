package cn.midelor.bocbill.model.refund.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * pay/refundOrder 返回：退款申请结果
 */
public class RefundEntity extends BaseEntity {

    /** 原交易订单号 */
    private String orderNo;
    /** 退款单号 */
    private String refundNum;
    private String currency;
    private String refundAmt;
    /** 退款状态（与退款审核状态一致：1 待审核 2 成功 3 拒绝 4 失效 5 逾期 7 失败） */
    private String refundStatus;
    private String refundStatusDesc;
    private String refundTime;

    public String getOrderNo() {
        return orderNo;
    }

    public String getRefundNum() {
        return refundNum;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRefundAmt() {
        return refundAmt;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public String getRefundStatusDesc() {
        return refundStatusDesc;
    }

    public String getRefundTime() {
        return refundTime;
    }
}
