package cn.midelor.bocbill.support.entity;

/**
 * 退款界面查询可退款金额entity
 */
public class QueryCurrRefundAmtEntity extends BaseEntity {
    /**
     * 接收到的可退款金额
     */
    private String validRefundAmt;

    /**
     * Returns the amount string unparsed, or null if it was never set.
     */
    public String getValidRefundAmt() {
        return validRefundAmt;
    }

    public void setValidRefundAmt(String validRefundAmt) {
        this.validRefundAmt = validRefundAmt;
    }
}
