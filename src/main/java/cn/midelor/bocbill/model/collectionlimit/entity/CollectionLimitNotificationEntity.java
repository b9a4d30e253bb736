/*
 * Notification event that passes an event code and message, plus an optional extra string,
 * straight to the BaseEventEntity constructors.
 */
package cn.midelor.bocbill.model.collectionlimit.entity;

import cn.midelor.bocbill.support.entity.event.BaseEventEntity;

public class CollectionLimitNotificationEntity extends BaseEventEntity {
    /**
     * Two fixed codes that callers can pass as eventCode; the constructors accept any int and do
     * not check against these.
     */
    public static final int COLLECTION_LIMIT_NOTIFICATION_ADMIN_ENTITY_CODE = 9877;
    public static final int COLLECTION_LIMIT_NOTIFICATION_RECEIPT_ENTITY_CODE = 9878;

    public CollectionLimitNotificationEntity(int eventCode, String message) {
        super(eventCode, message);
    }

    public CollectionLimitNotificationEntity(int eventCode, String message, String extra) {
        super(eventCode, message, extra);
    }

}
