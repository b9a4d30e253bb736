/*
 * Holds the details of a completed transfer as plain strings, read and written through getters and
 * setters. No method checks, formats or links the fields, so every value is null until set and
 * comes back exactly as stored. The accessors are ordered alphabetically, not in field order.
 */
package cn.midelor.bocbill.support.entity;

public class TransferCompleteEntity extends BaseEntity
{ // 转账完成

    /**
     * 付款人银行账号
     */
    private String acNo;
    /**
     * 收款人姓名
     */
    private String crDisplayedEngNm;
    private String dbtrNm;
    /**
     * 收款人银行
     */
    private String transferBank;
    /**
     * 转账时间
     */
    private String transferDate;
    /**
     * Stored as given text; any conversion to a number is left to the caller.
     */
    private String drAmt;
    private String srvcChrgDrCur;
    /**
     * 银行账户级别
     */
    private String smartAcLevel;
    /**
     * 转账账号
     */
    private String collectionAccount;
    /**
     * 转账附言
     */
    private String extCmt;
    /**
     * Separate from extCmt; setting one leaves the other unchanged, so code that needs both must
     * set both.
     */
    private String postscript;
    private String preBank;
    private String billReference;
    /**
     * txnId and scrRefNo are independent strings; nothing in this class ties one to the other.
     */
    private String txnId;
    /**
     * 参考号
     */
    private String scrRefNo;

    /**
     * 支出类别
     */
    private String paymentCategory;

    /**
     * Getters return the stored value as it is, so an unset field comes back as null rather than
     * an empty string.
     */
    public String getAcNo()
    {
        return acNo;
    }

    public String getBillReference()
    {
        return billReference;
    }

    public String getCollectionAccount()
    {
        return collectionAccount;
    }

    public String getCrDisplayedEngNm()
    {
        return crDisplayedEngNm;
    }

    public String getDbtrNm()
    {
        return dbtrNm;
    }

    public String getDrAmt()
    {
        return drAmt;
    }

    public String getExtCmt()
    {
        return extCmt;
    }

    public String getPaymentCategory()
    {
        return paymentCategory;
    }

    public String getPostscript()
    {
        return postscript;
    }

    public String getPreBank()
    {
        return preBank;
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

    public String getTransferDate()
    {
        return transferDate;
    }

    public String getTxnId()
    {
        return txnId;
    }

    /**
     * Setters store the value as passed, including null or empty strings, with no trimming or
     * checks.
     */
    public void setAcNo(String acNo)
    {
        this.acNo = acNo;
    }

    public void setBillReference(String billReference)
    {
        this.billReference = billReference;
    }

    public void setCollectionAccount(String collectionAccount)
    {
        this.collectionAccount = collectionAccount;
    }

    public void setCrDisplayedEngNm(String crDisplayedEngNm)
    {
        this.crDisplayedEngNm = crDisplayedEngNm;
    }

    public void setDbtrNm(String dbtrNm)
    {
        this.dbtrNm = dbtrNm;
    }

    public void setDrAmt(String drAmt)
    {
        this.drAmt = drAmt;
    }

    public void setExtCmt(String extCmt)
    {
        this.extCmt = extCmt;
    }

    public void setPaymentCategory(String paymentCategory)
    {
        this.paymentCategory = paymentCategory;
    }

    public void setPostscript(String postscript)
    {
        this.postscript = postscript;
    }

    public void setPreBank(String preBank)
    {
        this.preBank = preBank;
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

    public void setTransferDate(String transferDate)
    {
        this.transferDate = transferDate;
    }

    public void setTxnId(String txnId)
    {
        this.txnId = txnId;
    }

}
