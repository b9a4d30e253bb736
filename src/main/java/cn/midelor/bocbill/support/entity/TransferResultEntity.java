/*
 * Holds the outcome of a transfer for display: how and to whom it was paid, the amount, the result
 * in sts and a failure reason in fpsRejRson. All five are strings returned as stored. The class
 * does not interpret sts or decide which fields apply.
 */
package cn.midelor.bocbill.support.entity;

public class TransferResultEntity extends BaseEntity
{

    /**
     * Paid via 付款方式
     */
    private String paidVia;
    /**
     * Paid to      收款方
     */
    private String paidTo;
    /**
     * 转账金额
     */
    private String amount;
    /**
     * 转账结果
     */
    private String sts;

    /**
     * 转账失败原因
     */
    private String fpsRejRson;

    public String getAmount()
    {
        return amount;
    }

    public String getFpsRejRson()
    {
        return fpsRejRson;
    }

    public String getPaidTo()
    {
        return paidTo;
    }

    public String getPaidVia()
    {
        return paidVia;
    }

    public String getSts()
    {
        return sts;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public void setFpsRejRson(String fpsRejRson)
    {
        this.fpsRejRson = fpsRejRson;
    }

    public void setPaidTo(String paidTo)
    {
        this.paidTo = paidTo;
    }

    public void setPaidVia(String paidVia)
    {
        this.paidVia = paidVia;
    }

    public void setSts(String sts)
    {
        this.sts = sts;
    }
}
