/*
 * Carries account details (account, account type, wallet id, PAN and expiry date) as strings on
 * top of BaseEntity. The fields have package access, so other classes in this package can read or
 * write them directly without the accessors. Nothing is validated, and unset fields stay null.
 */
package cn.midelor.bocbill.support.entity;

public class FioCheckEntity extends BaseEntity
{
    String account;
    String accountType;
    String walletId;
    String PAN;
    String expDate;

    public String getAccount()
    {
        return account;
    }

    public String getAccountType()
    {
        return accountType;
    }

    public String getExpDate()
    {
        return expDate;
    }

    public String getPAN()
    {
        return PAN;
    }

    public String getWalletId()
    {
        return walletId;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public void setAccountType(String accountType)
    {
        this.accountType = accountType;
    }

    public void setExpDate(String expDate)
    {
        this.expDate = expDate;
    }

    public void setPAN(String PAN)
    {
        this.PAN = PAN;
    }

    public void setWalletId(String walletId)
    {
        this.walletId = walletId;
    }

}
