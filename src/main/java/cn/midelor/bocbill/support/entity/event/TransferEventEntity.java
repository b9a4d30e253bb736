/*
 * Defines the event codes for transfer results, contact cache updates, address collection status
 * and transfer list refreshes, and builds events through BaseEventEntity's constructors.
 */
package cn.midelor.bocbill.support.entity.event;

public class TransferEventEntity extends BaseEventEntity{
    public TransferEventEntity(int eventType, String eventMessage) {
        super(eventType, eventMessage);
    }

    public TransferEventEntity(int eventType, String eventMessage, String errorCode) {
        super(eventType, eventMessage, errorCode);
    }

    //------------------------------Events---------------------------------

    /**
     * 转账失败或成功
     */
    public static final int EVENT_TRANSFER_FAILED       = 200;
    /**
     * Transfer success is 203 here but 102 in EventEntity.EVENT_TRANSFER_SUCCESS, so the two
     * success events differ by number as well as by class.
     */
    public static final int EVENT_TRANSFER_SUCCESS      = 203;
    /**
     * 更新联系人本地缓存
     */
    public static final int EVENT_UPDATE_LOCAL_CACHE_CONTACT    = 201;
    public static final int EVENT_UPDATE_ADDRESS_COLLECTION_STATUS    = 202;
    /**
     * 更新交易记录列表
     */
    public static final int UPDATE_TRANSFER_LIST = 300;
}
