/*
 * Holds one smart account's figures as strings: identifiers, balance, limits and collection
 * totals. Every field is public, so callers can read and write them directly as well as through
 * the accessors. mobile, collectDayAmount, collectMonthAmount and the two available amounts have
 * getters but no setters.
 */
package cn.midelor.bocbill.support.entity;

public class SmartAccountEntity extends BaseEntity {

    public String fpsId;
    public String currency;
    /**
     * Amounts and limits are stored as text, so any arithmetic or comparison needs the caller to
     * parse them. The class does no formatting or validation.
     */
    public String balance;
    public String daylyLimit;
    public String yearlyLimit;
    public String cardState;
    public String smartNo;
    public String mobile;

    /**
     * Unlike the string limits, these are ints that default to 0 until assigned. They have no
     * accessor methods, so code reaches them only through the public fields.
     */
    public int daylyMaxLimit;
    public int yearlyMaxLimit;

    public String collectPerLimit;
    public String collectDayAmount;
    public String collectDayLimit;
    public String collectMonthAmount;
    public String collectMonthLimit;


    /**
     * Starts as "0.00" rather than null, so both available-amount getters return that text until
     * the fields are assigned directly, since neither field has a setter.
     */
    public String availableYearAmt="0.00";
    public String availableDayAmt="0.00";

    public String getAvailableDayAmt() {
        return availableDayAmt;
    }

    public String getAvailableYearAmt() {
        return availableYearAmt;
    }

    public String getBalance() {
        return balance;
    }

    public String getCardState() {
        return cardState;
    }

    public String getCollectDayAmount() {
        return collectDayAmount;
    }

    public String getCollectDayLimit() {
        return collectDayLimit;
    }

    public String getCollectMonthAmount() {
        return collectMonthAmount;
    }

    public String getCollectMonthLimit() {
        return collectMonthLimit;
    }

    public String getCollectPerLimit() {
        return collectPerLimit;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDaylyLimit() {
        return daylyLimit;
    }

    public String getFpsId() {
        return fpsId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSmartNo() {
        return smartNo;
    }

    public String getYearlyLimit() {
        return yearlyLimit;
    }


    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCardState(String cardState) {
        this.cardState = cardState;
    }

    public void setCollectDayLimit(String collectDayLimit) {
        this.collectDayLimit = collectDayLimit;
    }

    public void setCollectMonthLimit(String collectMonthLimit) {
        this.collectMonthLimit = collectMonthLimit;
    }

    public void setCollectPerLimit(String collectPerLimit) {
        this.collectPerLimit = collectPerLimit;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDaylyLimit(String daylyLimit) {
        this.daylyLimit = daylyLimit;
    }

    public void setFpsId(String fpsId) {
        this.fpsId = fpsId;
    }

    public void setSmartNo(String smartNo) {
        this.smartNo = smartNo;
    }

    public void setYearlyLimit(String yearlyLimit) {
        this.yearlyLimit = yearlyLimit;
    }

}
