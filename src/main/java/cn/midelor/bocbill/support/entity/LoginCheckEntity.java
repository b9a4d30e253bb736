/*
 * Holds account fields (account, type, wallet id, PAN, expiry date) and login-state flags for
 * merchant type, registration, role and mobile. Every value, flags included, is a String, so
 * callers must test them with string equality against codes such as "1", "2", "0", "O" or "N", not
 * with numeric or char comparisons. Setters store values unchanged, and getters return null for
 * anything that was never set.
 */
package cn.midelor.bocbill.support.entity;

public class LoginCheckEntity extends BaseEntity {

    private String account;
    private String accountType;

    //此字段含义，若是1表示为员工一马通
    private String walletId;
    private String PAN;
    private String expDate;

    /**
     * 计开发利用增加"merchantType"字段，若该字段值为2，则表示为商户一码通
     */
    private String merchantType;


    /**
     * 该手机号码是否已经注册一码通
     * 0 已注册
     * 1 未注册
     */
    private String isOneLogin;

    /**
     * 用户角色：'O' – 老板 'N' – 正常用户
     */
    private String role;

    /**
     * 商户用户当前使用的手机号码
     */
    private String mobile;

    public String getAccount() {
        return account;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getExpDate() {
        return expDate;
    }

    /**
     * Returns the raw code; null means the field was never set, which is neither of the two
     * documented values.
     */
    public String getIsOneLogin() {
        return isOneLogin;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPAN() {
        return PAN;
    }

    public String getRole() {
        return role;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public void setIsOneLogin(String isOneLogin) {
        this.isOneLogin = isOneLogin;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPAN(String PAN) {
        this.PAN = PAN;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }
}
