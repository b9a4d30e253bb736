/*
 * Holds one cashier transaction from the record list and derives its display values. isCollect and
 * isRefund read txnSign. Colours and icons depend first on txnStatus and then on txnSign.
 * getPayBrand maps the channel code to a label. The binder reads the public fields directly and
 * uses the colour and icon getters. The refundable amount is kept in a private field that only the
 * setter fills, because the constructor leaves it out.
 */
package cn.midelor.bocbill.model.transaction.module;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.receipt.module.PaymentTypeEnum;
import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * 查询交易记录（日汇总信息+交易列表信息）返回参数的交易列表信息
 */
public class TransactionCashierTraceEntity extends BaseEntity {
    //TID终端号
    public String tid;
    //交易码
    public String transType;
    //收银员名称
    public String storeName;
    //终端名称
    public String terlName;
    //商户备注
    public String txnRemark;
    //交易渠道
    public String txnChannel;
    //帐号提示
    public String txnExplain;
    //显示类型
    public String showType;
    //交易币种
    public String txnCurrency;
    //交易金额
    public String txnAmt;
    //用户名称
    public String txnName;
    //交易的标识
    public String txnSign;
    //交易状态描述
    public String txnStatusDesc;
    //交易日期
    public String txnDate;
    public String txnNo;
    //处理状态
    public String txnStatus;
    //退款SC4交易id
    public String refundNo;
    //是否可以退款标志
    public String isRefundShow;
    //原交易时间
    public String sysTransTime;
    //原交易渠道
    public String tradeFrom;
    /**
     * The constructor does not set this field, so it stays null until setShowValidRefundAmt is
     * called.
     */
    private String showValidRefundAmt;

    public String getShowValidRefundAmt() {
        return showValidRefundAmt;
    }


    public void setShowValidRefundAmt(String showValidRefundAmt) {
        this.showValidRefundAmt = showValidRefundAmt;
    }

    /**
     * Fills only the fields passed in. tid, transType, txnRemark, sysTransTime and tradeFrom stay
     * null unless they are assigned later.
     */
    public TransactionCashierTraceEntity(String txnExplain,
                                         String showType,
                                         String txnCurrency,
                                         String txnAmt,
                                         String txnName,
                                         String storeName,
                                         String terlName,
                                         String txnChannel,
                                         String txnSign,
                                         String txnStatusDesc,
                                         String txnDate,
                                         String txnNo,
                                         String txnStatus,
                                         String refundNo,
                                         String isRefundShow) {
        this.txnExplain = txnExplain;
        this.showType = showType;
        this.txnCurrency = txnCurrency;
        this.txnAmt = txnAmt;
        this.txnName = txnName;
        this.storeName = storeName;
        this.terlName = terlName;
        this.txnChannel = txnChannel;
        this.txnSign = txnSign;
        this.txnStatusDesc = txnStatusDesc;
        this.txnDate = txnDate;
        this.txnNo = txnNo;
        this.txnStatus = txnStatus;
        this.refundNo = refundNo;
        this.isRefundShow = isRefundShow;

    }

    /**
     * Only a txnSign of exactly "1" counts as collect. Null or any other value means not collect.
     */
    public boolean isCollect() {
        return "1".equals(txnSign);
    }

    public boolean isRefund() {
        return "2".equals(txnSign);
    }

    /**
     * Status "1" gives green for collect and red for any other sign, including refunds with sign
     * "2". Status "2" gives blue whatever the sign. Any other status, including null, gives grey.
     */
    public int getAccountColor() {

        if ("1".equals(txnStatus)) {
            if (isCollect()) {
                return R.color.color_69b04e;
            } else {
                return R.color.act_payment_red;
            }
        } else if ("2".equals(txnStatus)) {
            return R.color.color_0266ac;
        } else {
            return R.color.color_797979;
        }
    }

    /**
     * Any txnSign other than "1" gets the TRA2_2b_1 string, so refunds get it too.
     */
    public int getTitle() {
        if (isCollect())
            return R.string.TRA1_6_1;
        return R.string.TRA2_2b_1;
    }

    /**
     * Each branch calls equals on the enum code, so a null txnChannel falls through to "". The FPS
     * and EMV codes both return the label "FPS".
     */
    public String getPayBrand() {
        if (PaymentTypeEnum.WXP.code.equals(txnChannel)) {
            return "微信";
        } else if (PaymentTypeEnum.ALP.code.equals(txnChannel)) {
            return "支付宝";
        } else if (PaymentTypeEnum.UPI.code.equals(txnChannel)) {
            return "银联";
        } else if (PaymentTypeEnum.FPS.code.equals(txnChannel)) {
            return "FPS";
        } else if (PaymentTypeEnum.EMV.code.equals(txnChannel)) {
            return "FPS";
        }
        return "";
    }

    public int getTxnSign() {
        if (isCollect())
            return R.string.TRA1_5b_9;
        return R.string.TRA1_5b_10;
    }

    /**
     * Derived from txnSign alone: "1" gives "+", and everything else, including null, gives "-".
     * The binder prints the showType field instead of this result.
     */
    public String getShowType() {
        if (isCollect())
            return "+";
        return "-";
    }

    /**
     * Only status "0" is greyed out. Null, "1", "2" and any other value give black.
     */
    public int getTitleColor() {
        if ("0".equals(txnStatus))
            return R.color.color_797979;
        return R.color.black;
    }

    /**
     * Status "1" picks the income or expense icon by sign, and "2" picks the pending icon. Every
     * other status, including null, shows the fail icon.
     */
    public int getTypeIcon() {
        if ("1".equals(txnStatus)) {
            if (isCollect())
                return R.mipmap.icon_transaction_income;
            else
                return R.mipmap.icon_transaction_expense;
        } else if ("2".equals(txnStatus)) {
            return R.mipmap.transaction_icon_list_pending_payment;
        } else {
            return R.mipmap.icon_transaction_fail;
        }

    }

    /**
     * The method shares its name with the field it reads and is true only for the exact string
     * "T".
     */
    public boolean isRefundShow() {
        return "T".equals(isRefundShow);
    }


}
