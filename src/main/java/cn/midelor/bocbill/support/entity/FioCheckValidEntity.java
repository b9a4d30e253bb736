/*
 * Wraps a single transaction-data string on BaseEntity; it stays null until setTxnData is called.
 */
package cn.midelor.bocbill.support.entity;

public class FioCheckValidEntity extends BaseEntity
{
    String txnData;

    public String getTxnData()
    {
        return txnData;
    }

    public void setTxnData(String txnData)
    {
        this.txnData = txnData;
    }
}
