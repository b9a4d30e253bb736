/*
 * Holds one transaction from the record list and derives its display styling. Every getter first
 * checks isSuccess, which is true only for txnStatus "1". Only successful rows are coloured or
 * given the income or expense icon. Every other status, pending included, is shown as grey with
 * the fail icon.
 */
package cn.midelor.bocbill.model.transaction.module;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * 查询交易记录（日汇总信息+交易列表信息）返回参数的交易列表信息
 */
public class TransactionTraceEntity extends BaseEntity {

    public String txnNo;
    public String srcRefNo;
    public String fpsProxyNo;
    public String fpsRefNo;
    public String coreRefNo;
    public String outTxType;
    //交易渠道
    public String txnChannel;
    //账号提示
    public String txnExplain;
    //显示类型
    public String showType;
    //交易币种
    public String txnCurrency;
    //交易金额
    public String txnAmt;
    //用户名称
    public String txnName;
    public String txnBankName;
    //交易的标识
    public String txnSign;
    //交易状态
    public String txnStatusDesc;
    //交易日期
    public String txnDate;
    //处理状态
    public String txnStatus;
    //商户备注
    public String txnRemark;


    /**
     * Success with sign "1" gives green, and success with any other sign gives red. Any status
     * other than "1" gives grey.
     */
    public int getAccountColor() {
        if (isSuccess()) {
            if (isCollect()) {
                return R.color.color_69b04e;
            } else {
                return R.color.act_payment_red;
            }
        } else {
            return R.color.color_797979;
        }
    }

    public boolean isCollect() {
        return "1".equals(txnSign);
    }

    /**
     * Only the exact string "1" counts as success, so null, "0" and "2" all count as failed here.
     */
    public boolean isSuccess() {
        return "1".equals(txnStatus);
    }

    public int getTitleColor() {
        if (isSuccess())
            return R.color.black;
        return R.color.color_797979;
    }

    /**
     * Unlike the cashier trace, status "2" has no pending icon here and gets the fail icon.
     */
    public int getTypeIcon() {
        if (isSuccess()) {
            if (isCollect())
                return R.mipmap.icon_transaction_income;
            else
                return R.mipmap.icon_transaction_expense;
        } else {
            return R.mipmap.icon_transaction_fail;
        }

    }

    /**
     * Successful collect rows use black, successful rows with any other sign use red, and every
     * unsuccessful row uses gray.
     */
    public int getTypeColor() {
        if (isSuccess()) {
            if (isCollect()) {
                return R.color.black;
            } else {
                return R.color.act_payment_red;
            }
        } else {
            return R.color.gray;
        }
    }

}
