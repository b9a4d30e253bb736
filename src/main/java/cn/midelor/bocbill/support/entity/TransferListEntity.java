/*
 * Holds the bank lists for a transfer: a full list and a list of frequently used banks, both made
 * of BankListBean items. Each item carries name and code fields, paging figures and a checked flag
 * for selection state. If the same item object is placed in both lists, a change to its checked
 * flag through one list shows through the other.
 */
package cn.midelor.bocbill.support.entity;

import java.util.List;

public class TransferListEntity extends BaseEntity
{

    /**
     * Null until set, so callers that iterate it should allow for a missing list.
     */
    private List<BankListBean> bankList;
    /**
     * 常用银行
     */
    private List<BankListBean> topBankList;



    public List<BankListBean> getBankList()
    {
        return bankList;
    }

    public List<BankListBean> getTopBankList()
    {
        return topBankList;
    }

    public void setBankList(List<BankListBean> bankList)
    {
        this.bankList = bankList;
    }

    public void setTopBankList(List<BankListBean> topBankList)
    {
        this.topBankList = topBankList;
    }

    /**
     * One bank entry. pageNumber, pageSize and total are int fields on each item and default to 0
     * when never set.
     */
    public static class BankListBean extends BaseEntity
    {

        private int pageNumber;
        private String tempNames;
        private String currency;
        /**
         * Two name variants kept apart from participantName. The class chooses none of them, so
         * the caller decides which one to show.
         */
        private String participantNameTc;
        private String participantNameSc;
        private int pageSize;
        private String participantName;
        private String participantCode;
        private int total;

        /**
         * Defaults to false, and only setChecked changes it, so every new item starts unselected.
         */
        private boolean checked;

        public boolean isChecked()
        {
            return checked;
        }

        public void setChecked(boolean checked)
        {
            this.checked = checked;
        }

        public int getPageNumber()
        {
            return pageNumber;
        }

        public String getTempNames()
        {
            return tempNames;
        }

        public String getCurrency()
        {
            return currency;
        }

        public String getParticipantNameTc()
        {
            return participantNameTc;
        }

        public String getParticipantNameSc()
        {
            return participantNameSc;
        }

        public int getPageSize()
        {
            return pageSize;
        }

        public String getParticipantName()
        {
            return participantName;
        }

        public String getParticipantCode()
        {
            return participantCode;
        }

        public int getTotal()
        {
            return total;
        }

        public void setPageNumber(int pageNumber)
        {
            this.pageNumber = pageNumber;
        }

        public void setTempNames(String tempNames)
        {
            this.tempNames = tempNames;
        }

        public void setCurrency(String currency)
        {
            this.currency = currency;
        }

        public void setParticipantNameTc(String participantNameTc)
        {
            this.participantNameTc = participantNameTc;
        }

        public void setParticipantNameSc(String participantNameSc)
        {
            this.participantNameSc = participantNameSc;
        }

        public void setPageSize(int pageSize)
        {
            this.pageSize = pageSize;
        }

        public void setParticipantName(String participantName)
        {
            this.participantName = participantName;
        }

        public void setParticipantCode(String participantCode)
        {
            this.participantCode = participantCode;
        }

        public void setTotal(int total)
        {
            this.total = total;
        }
    }
}
