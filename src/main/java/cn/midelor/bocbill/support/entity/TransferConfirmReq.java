/*
 * Request data for confirming a transfer, kept in public string fields that callers set directly.
 * Only extCmt also has a getter and setter, which are declared above the field and read and write
 * the same public field.
 */
package cn.midelor.bocbill.support.entity;

public class TransferConfirmReq extends BaseEntity
{

    /**
     * 转账账号
     */
    public String tansferAccount;
    /**
     * 收款人 账号
     */
    public String tansferToAccount;
    public String scrRefNo;

    public String txnId;
    public String transferDate;

    /**
     * 转账备注
     */
    public String postscript;

    public String getExtCmt()
    {
        return extCmt;
    }

    public void setExtCmt(String extCmt)
    {
        this.extCmt = extCmt;
    }

    /**
     * 转账附言 付款人 备注
     */
    public String extCmt;
    /**
     * 转账金额
     */
    public String transferAmount;
    /**
     * 收款人银行
     */
    public String transferBank;
    public String transferType;
    public String currency;
    public String mSmartLevel;

    /**
     * 账单号码
     */
    public String billReference;
    public String preBank;
    public String collectionAccount;
    public String dbtrNm;

    public String bankType;
}
