/*
 * Holds a single transactionUniqueID string on BaseEntity; the value is stored as given and stays
 * null until it is set.
 */
package cn.midelor.bocbill.support.entity;

/**
 * 点击获取免登陆vss需要的transactionUniqueID
 */
public class GetTnxIdEntity extends BaseEntity {

    private String transactionUniqueID;

    public String getTransactionUniqueID() {
        return transactionUniqueID;
    }

    public void setTransactionUniqueID(String transactionUniqueID) {
        this.transactionUniqueID = transactionUniqueID;
    }
}
