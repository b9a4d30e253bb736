/*
 * Holds the daily summary part of a cashier transaction-record response, plus its list of
 * individual traces. The getters normalise missing totals for display: the amount getters turn
 * empty or "0" into "0.00", and the count getters turn empty into "0".
 */
package cn.midelor.bocbill.model.transaction.module;

import android.text.TextUtils;

import cn.midelor.bocbill.support.entity.BaseEntity;

import java.util.Collections;
import java.util.List;

/**
 * 查询交易记录（日汇总信息+交易列表信息）返回参数的日汇总
 */
public class TransactionCashierEntity extends BaseEntity {

    //出账总金额
    private String amtCR;
    //入账总金额
    private String amtDR;
    //出账总笔数
    private String qtyCR;
    //入账总笔数
    private String qtyDR;


    public String totalRecord;
    public String nextTstmp;

    /**
     * Starts as an immutable empty list, so callers can iterate it without a null check while
     * nothing else has been assigned. Adding to it directly throws.
     */
    List<TransactionCashierTraceEntity> outgroup = Collections.emptyList();

    public String getAmtCR() {
        // "0" and "" both become "0.00", but "0.0" and "12.5" are returned unchanged.
        return TextUtils.isEmpty(amtCR) || "0".equals(amtCR) ? "0.00" : amtCR;
    }

    public String getAmtDR() {
        return TextUtils.isEmpty(amtDR) || "0".equals(amtDR) ? "0.00" : amtDR;
    }

    public List<TransactionCashierTraceEntity> getOutgroup() {
        return outgroup;
    }

    public String getQtyCR() {
        return TextUtils.isEmpty(qtyCR) ? "0" : qtyCR;
    }

    public String getQtyDR() {
        return TextUtils.isEmpty(qtyDR) ? "0" : qtyDR;
    }
}
