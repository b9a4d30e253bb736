/*
 * Holds the transactions of a credit card statement as a list of StmtTxnBean entries. Each entry
 * is a set of strings for the card, currency, dates, label and description. Each entry also
 * carries display fields, uiType, uiTitle and showType. The two UITYPE constants name the values
 * uiType can be compared against, one for an add-more row and one for an item row.
 */
package cn.midelor.bocbill.support.entity;

import java.util.List;

/**
 * credit card bill
 */
public class CreditCardBillEntity extends BaseEntity {

    /**
     * Null until setStmtTxn is called; the getter returns the stored list itself, so callers that
     * edit it change this entity.
     */
    private List<StmtTxnBean> stmtTxn;

    public List<StmtTxnBean> getStmtTxn() {
        return stmtTxn;
    }

    public void setStmtTxn(List<StmtTxnBean> stmtTxn) {
        this.stmtTxn = stmtTxn;
    }

    /**
     * A static nested class that can be created without a CreditCardBillEntity; all its fields are
     * strings that start null.
     */
    public static class StmtTxnBean {

        private String cardId;
        private String chrgPymtLab;//交易的標題
        private String conv;
        private String cur;
        private String discount;
        /**
         * Both dates are unparsed strings, so their format is whatever the sender used, and
         * sorting them compares text rather than dates.
         */
        private String pstDt;
        private String txnDt;

        /**
         * Returns showType, which is declared just below; Java allows a field to be declared after
         * the methods that use it.
         */
        public String getShowType() {
            return showType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        private String showType;
        private String gpDetail;
        private String uiTitle;
        private String uiType;
        private String subcardFg;//LOCAL：主卡副卡，EXT是小白卡
        private String cardName;
        private String panFour;
        private String panId;

        //界面類型
        public static final String UITYPE_MORE = "ADD_MORE";
        /**
         * UITYPE_MORE holds "ADD_MORE" while UITYPE_ITEM_MODE holds its own name, so uiType should
         * be compared against the constants rather than their names.
         */
        public static final String UITYPE_ITEM_MODE = "UITYPE_ITEM_MODE";

        private String txnDesc;

        public String getPanId() {
            return panId;
        }

        public void setPanId(String panId) {
            this.panId = panId;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getChrgPymtLab() {
            return chrgPymtLab;
        }

        public void setChrgPymtLab(String chrgPymtLab) {
            this.chrgPymtLab = chrgPymtLab;
        }

        public String getConv() {
            return conv;
        }

        public void setConv(String conv) {
            this.conv = conv;
        }

        public String getCur() {
            return cur;
        }

        public void setCur(String cur) {
            this.cur = cur;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getPstDt() {
            return pstDt;
        }

        public void setPstDt(String pstDt) {
            this.pstDt = pstDt;
        }

        public String getTxnDt() {
            return txnDt;
        }

        public void setTxnDt(String txnDt) {
            this.txnDt = txnDt;
        }

        public String getGpDetail() {
            return gpDetail;
        }

        public void setGpDetail(String gpDetail) {
            this.gpDetail = gpDetail;
        }

        public String getUiTitle() {
            return uiTitle;
        }

        public void setUiTitle(String uiTitle) {
            this.uiTitle = uiTitle;
        }

        public String getUiType() {
            return uiType;
        }

        public void setUiType(String uiType) {
            this.uiType = uiType;
        }

        public String getTxnDesc() {
            return txnDesc;
        }

        public void setTxnDesc(String txnDesc) {
            this.txnDesc = txnDesc;
        }

        public String getSubcardFg() {
            return subcardFg;
        }

        public void setSubcardFg(String subcardFg) {
            this.subcardFg = subcardFg;
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public String getPanFour() {
            return panFour;
        }

        public void setPanFour(String panFour) {
            this.panFour = panFour;
        }


    }
}
