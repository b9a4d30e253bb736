/*
 * Holds the result of a transfer pre-check as strings, alongside a TransferPreCheckReq object in
 * preCheckReq. Later steps can therefore read the request fields and the returned details from one
 * object. No method computes or checks anything; every field is null until set and is returned as
 * stored.
 */
package cn.midelor.bocbill.support.entity;

public class TransferPreCheckEntity extends BaseEntity
{ // 转账预检

    /**
     * 转账账号
     */
    private String acNo;

    /**
     * crDisplayedEngNm and crChinNm are separate fields; nothing here falls back from one to the
     * other when one is empty.
     */
    private String crDisplayedEngNm;
    private String crChinNm;
    private String dbtrNm;
    /**
     * 转账金额
     */
    private String drAmt;

    private String srvcChrgDrCur;
    private String smartAcLevel;
    private String crMembId;
    /**
     * 转账附言
     */
    private String postscript;
    /**
     * 参考号
     */
    private String scrRefNo;

    /**
     * accountNo is a separate field from acNo, and setting one does not set the other.
     */
    private String transferType;
    private String accountNo;


    /**
     * Kept as text; the class does not check its format.
     */
    private String billReference;

    private String transferBank;

    /**
     * 转账类别
     */
    private String paymentCategory;

    /**
     * Holds the request object by reference. setPreCheckReq does not copy it, so later changes to
     * that same object show through getPreCheckReq.
     */
    private TransferPreCheckReq preCheckReq;

    /**
     * Accessors are ordered alphabetically, not in field order.
     */
    public String getAcNo()
    {
        return acNo;
    }

    public String getAccountNo()
    {
        return accountNo;
    }

    public String getBillReference()
    {
        return billReference;
    }

    public String getCrChinNm()
    {
        return crChinNm;
    }

    public String getCrDisplayedEngNm()
    {
        return crDisplayedEngNm;
    }

    public String getCrMembId()
    {
        return crMembId;
    }

    public String getDbtrNm()
    {
        return dbtrNm;
    }

    public String getDrAmt()
    {
        return drAmt;
    }

    public String getPaymentCategory()
    {
        return paymentCategory;
    }

    public String getPostscript()
    {
        return postscript;
    }

    public TransferPreCheckReq getPreCheckReq()
    {
        return preCheckReq;
    }

    public String getScrRefNo()
    {
        return scrRefNo;
    }

    public String getSmartAcLevel()
    {
        return smartAcLevel;
    }

    public String getSrvcChrgDrCur()
    {
        return srvcChrgDrCur;
    }

    public String getTransferBank()
    {
        return transferBank;
    }

    public String getTransferType()
    {
        return transferType;
    }

    /**
     * Setters accept null and empty strings as they are, with no trimming or validation.
     */
    public void setAcNo(String acNo)
    {
        this.acNo = acNo;
    }

    public void setAccountNo(String accountNo)
    {
        this.accountNo = accountNo;
    }

    public void setBillReference(String billReference)
    {
        this.billReference = billReference;
    }

    public void setCrChinNm(String crChinNm)
    {
        this.crChinNm = crChinNm;
    }

    public void setCrDisplayedEngNm(String crDisplayedEngNm)
    {
        this.crDisplayedEngNm = crDisplayedEngNm;
    }

    public void setCrMembId(String crMembId)
    {
        this.crMembId = crMembId;
    }

    public void setDbtrNm(String dbtrNm)
    {
        this.dbtrNm = dbtrNm;
    }

    public void setDrAmt(String drAmt)
    {
        this.drAmt = drAmt;
    }

    public void setPaymentCategory(String paymentCategory)
    {
        this.paymentCategory = paymentCategory;
    }

    public void setPostscript(String postscript)
    {
        this.postscript = postscript;
    }

    public void setPreCheckReq(TransferPreCheckReq preCheckReq)
    {
        this.preCheckReq = preCheckReq;
    }

    public void setScrRefNo(String scrRefNo)
    {
        this.scrRefNo = scrRefNo;
    }

    public void setSmartAcLevel(String smartAcLevel)
    {
        this.smartAcLevel = smartAcLevel;
    }

    public void setSrvcChrgDrCur(String srvcChrgDrCur)
    {
        this.srvcChrgDrCur = srvcChrgDrCur;
    }

    public void setTransferBank(String transferBank)
    {
        this.transferBank = transferBank;
    }

    public void setTransferType(String transferType)
    {
        this.transferType = transferType;
    }
}
