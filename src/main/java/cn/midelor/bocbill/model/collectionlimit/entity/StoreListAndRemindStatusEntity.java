/*
 * Carries a store list together with reminder settings for collected amounts: a status string,
 * daily and monthly reminder scales, and a list of quota key/value pairs. All values are stored as
 * given, and only isButtonOpen interprets one of them, turning the status string into a boolean.
 * The nested StoreListBean and RemindQuotaList types are the element types of the two lists.
 */
package cn.midelor.bocbill.model.collectionlimit.entity;

import android.text.TextUtils;

import cn.midelor.bocbill.support.entity.BaseEntity;

import java.util.List;

public class StoreListAndRemindStatusEntity extends BaseEntity {

    private String receiveRemindStatus;//收款额提醒状态
    private String singleDayRemindScale;//每日入账提醒比例
    private String singleMonthRemindScale;//每月入账提醒比例
    private List<RemindQuotaList> remindQuotaList;//收款提醒额度
    /**
     * Stored under this field name but exposed through getStoreList and setStoreList; the list
     * reference is kept as passed, not copied.
     */
    private List<StoreListBean> storeInfoList;

    /**
     * The parameter order differs from the field order: status, quota list, day scale, month
     * scale, then store list.
     */
    public StoreListAndRemindStatusEntity(String receiveRemindStatus, List<RemindQuotaList> remindQuotaList, String singleDayRemindScale, String singleMonthRemindScale, List<StoreListBean> storeInfoList) {
        this.storeInfoList = storeInfoList;
        this.receiveRemindStatus = receiveRemindStatus;
        this.singleDayRemindScale = singleDayRemindScale;
        this.singleMonthRemindScale = singleMonthRemindScale;
        this.remindQuotaList = remindQuotaList;
    }

    public String getReceiveRemindStatus() {
        return receiveRemindStatus;
    }

    public List<RemindQuotaList> getRemindQuotaList() {
        return remindQuotaList;
    }

    public String getSingleDayRemindScale() {
        return singleDayRemindScale;
    }

    public String getSingleMonthRemindScale() {
        return singleMonthRemindScale;
    }

    public List<StoreListBean> getStoreList() {
        return storeInfoList;
    }

    /**
     * @return Y:打开;  N:关闭
     */
    public boolean isButtonOpen() {
        // TextUtils.equals is null-safe and case-sensitive, so a null status gives false, "Y"
        // gives true, and "y", "N" or any other value gives false.
        if (TextUtils.equals(receiveRemindStatus, "Y")) {
            return true;
        }
        return false;
    }

    public void setReceiveRemindStatus(String receiveRemindStatus) {
        this.receiveRemindStatus = receiveRemindStatus;
    }

    public void setRemindQuotaList(List<RemindQuotaList> remindQuotaList) {
        this.remindQuotaList = remindQuotaList;
    }

    public void setSingleDayRemindScale(String singleDayRemindScale) {
        this.singleDayRemindScale = singleDayRemindScale;
    }

    public void setSingleMonthRemindScale(String singleMonthRemindScale) {
        this.singleMonthRemindScale = singleMonthRemindScale;
    }

    public void setStoreList(List<StoreListBean> storeList) {
        this.storeInfoList = storeList;
    }


    /**
     * One store in the store list, identified by an id and a name, both strings set by the
     * constructor.
     */
    public static class StoreListBean extends BaseEntity {
        /**
         * storeId : N019
         * storeName : N019
         */

        private String storeId;
        private String storeName;

        public StoreListBean(String storeId, String storeName) {
            this.storeId = storeId;
            this.storeName = storeName;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }
    }

    /**
     * Despite its name, each instance is a single key/value entry of remindQuotaList, not a list.
     */
    public static class RemindQuotaList extends BaseEntity {


        /**
         * Keys and values are free strings; nothing here rejects duplicates or empty values.
         */
        private String quotaKey;
        private String quotaValue;

        public RemindQuotaList(String quotaKey, String quotaValue) {
            this.quotaKey = quotaKey;
            this.quotaValue = quotaValue;
        }

        public String getQuotaKey() {
            return quotaKey;
        }

        public String getQuotaValue() {
            return quotaValue;
        }

        public void setQuotaKey(String quotaKey) {
            this.quotaKey = quotaKey;
        }

        public void setQuotaValue(String quotaValue) {
            this.quotaValue = quotaValue;
        }
    }
}
