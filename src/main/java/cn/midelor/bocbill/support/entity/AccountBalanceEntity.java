/*
 * Carries an account's balance, its currency, and the usable daily and yearly amounts, all as
 * plain strings. No value is parsed or checked: each setter stores what it is given, and each
 * getter returns it unchanged, or null until it is set.
 */
package cn.midelor.bocbill.support.entity;

/**
 * 账户余额及可用限额
 */
public class AccountBalanceEntity extends BaseEntity {

    private String availableDayAmt;//本日可使用限额
    /**
     * Yearly counterpart of the daily amount above, also kept as unparsed text.
     */
    private String availableYearAmt;
    private String balance;//账户余额
    private String currency;//货币

    public String getAvailableDayAmt() {
        return availableDayAmt;
    }

    public String getAvailableYearAmt() {
        return availableYearAmt;
    }

    public String getBalance() {
        return balance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setAvailableDayAmt(String availableDayAmt) {
        this.availableDayAmt = availableDayAmt;
    }

    public void setAvailableYearAmt(String availableYearAmt) {
        this.availableYearAmt = availableYearAmt;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
