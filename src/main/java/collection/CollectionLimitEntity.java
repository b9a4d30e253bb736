package collection;

import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * 收款限额提醒推送（MON_QUOTA_REMIND / DAY_QUOTA_REMIND）
 */
public class CollectionLimitEntity extends BaseEntity {

    private final String userId;
    private final String storeId;
    private final String message;

    public CollectionLimitEntity(String userId, String storeId, String message) {
        this.userId = userId;
        this.storeId = storeId;
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getMessage() {
        return message;
    }
}
