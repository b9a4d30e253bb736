/*
 * Carries one event as an integer type code, a message text and an optional error code; subclasses
 * add the named type codes and pass all three values straight through to these constructors.
 */
package cn.midelor.bocbill.support.entity.event;

import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * 事件传递对象
 *
 */

public class BaseEventEntity extends BaseEntity {

    /**
     *
     * 事件类型
     */
    private int eventType;
    /**
     *
     * 事件内容
     */
    private String eventMessage;

    /**
     * Set only by the three-argument constructor and has no setter, so it stays null for events
     * built from type and message alone.
     */
    private String errorCode;

    public BaseEventEntity(int eventType, String eventMessage) {
        this.eventType = eventType;
        this.eventMessage = eventMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getEventMessage() {
        return eventMessage;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventMessage(String eventMessage) {
        this.eventMessage = eventMessage;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public BaseEventEntity(int eventType, String eventMessage, String errorCode) {
        this.eventType = eventType;
        this.eventMessage = eventMessage;
        this.errorCode = errorCode;
    }
}
