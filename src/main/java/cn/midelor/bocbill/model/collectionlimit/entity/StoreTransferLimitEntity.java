/*
 * Holds one store's transfer limits as strings: single amounts named dynamic and static, daily and
 * monthly transaction and balance amounts, plus the store id and an HKD value. Amounts are kept as
 * strings with no parsing or validation, so numeric checks and formatting fall to whoever reads
 * them.
 */
package cn.midelor.bocbill.model.collectionlimit.entity;

import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * @description 商户对公转账 限额
 */
public class StoreTransferLimitEntity extends BaseEntity {



    private String singleDynamicTransAmt;
    private String singleStaticTransAmt;
    private String singleDayTransAmt;
    /**
     * Each day amount has a month counterpart with the same trans/balance split.
     */
    private String singleDayBalanceAmt;
    private String singleMonthTransAmt;
    private String singleMonthBalanceAmt;
    /**
     * HKD is not a constructor parameter, so it stays null until setHKD is called.
     */
    private String HKD;
    private String storeId;

    /**
     * All seven parameters are strings, so their order matters: dynamic, static, day trans, day
     * balance, month trans, month balance, then store id. Swapping two of them still compiles
     * without error.
     */
    public StoreTransferLimitEntity(String singleDynamicTransAmt, String singleStaticTransAmt, String singleDayTransAmt, String singleDayBalanceAmt, String singleMonthTransAmt, String singleMonthBalanceAmt, String storeId) {
        this.singleDynamicTransAmt = singleDynamicTransAmt;
        this.singleStaticTransAmt = singleStaticTransAmt;
        this.singleDayTransAmt = singleDayTransAmt;
        this.singleDayBalanceAmt = singleDayBalanceAmt;
        this.singleMonthTransAmt = singleMonthTransAmt;
        this.singleMonthBalanceAmt = singleMonthBalanceAmt;
        this.storeId = storeId;
    }

    public String getHKD() {
        return HKD;
    }

    public String getSingleDayBalanceAmt() {
        return singleDayBalanceAmt;
    }

    public String getSingleDayTransAmt() {
        return singleDayTransAmt;
    }

    public String getSingleDynamicTransAmt() {
        return singleDynamicTransAmt;
    }

    public String getSingleMonthBalanceAmt() {
        return singleMonthBalanceAmt;
    }

    public String getSingleMonthTransAmt() {
        return singleMonthTransAmt;
    }

    public String getSingleStaticTransAmt() {
        return singleStaticTransAmt;
    }

    public String getStoreId() {
        return storeId;
    }

    /**
     * This is the only method that writes HKD.
     */
    public void setHKD(String HKD) {
        this.HKD = HKD;
    }

    public void setSingleDayBalanceAmt(String singleDayBalanceAmt) {
        this.singleDayBalanceAmt = singleDayBalanceAmt;
    }

    public void setSingleDayTransAmt(String singleDayTransAmt) {
        this.singleDayTransAmt = singleDayTransAmt;
    }

    public void setSingleDynamicTransAmt(String singleDynamicTransAmt) {
        this.singleDynamicTransAmt = singleDynamicTransAmt;
    }

    public void setSingleMonthBalanceAmt(String singleMonthBalanceAmt) {
        this.singleMonthBalanceAmt = singleMonthBalanceAmt;
    }

    public void setSingleMonthTransAmt(String singleMonthTransAmt) {
        this.singleMonthTransAmt = singleMonthTransAmt;
    }

    public void setSingleStaticTransAmt(String singleStaticTransAmt) {
        this.singleStaticTransAmt = singleStaticTransAmt;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
