package refund;

import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * 退款审核推送（REFUNDAPPLY / REFUNDAPPROVED）
 */
public class RefundApproveEntity extends BaseEntity {

    /** 待审核的退款笔数 */
    private final String refundCount;
    /** 退款单号 */
    private final String refundNum;
    private final String userId;
    private final String message;

    public RefundApproveEntity(String refundCount, String refundNum, String userId, String message) {
        this.refundCount = refundCount;
        this.refundNum = refundNum;
        this.userId = userId;
        this.message = message;
    }

    public String getRefundCount() {
        return refundCount;
    }

    public String getRefundNum() {
        return refundNum;
    }

    public String getUserId() {
        return userId;
    }

    public String getMessage() {
        return message;
    }
}
