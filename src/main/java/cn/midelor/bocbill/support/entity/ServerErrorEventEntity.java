/*
 * Carries a server error as an event: an int type plus a code and a message, all set through the
 * constructor. The accessors for code and message use an Event prefix, so getEventCode returns the
 * code field and getEventMessage returns the message field.
 */
package cn.midelor.bocbill.support.entity;

public class ServerErrorEventEntity extends BaseEntity{
    private int eventType;  //事件类型
    private String code;
    private String message;

    public ServerErrorEventEntity(int type,String code,String message){
        this.eventType = type;
        this.code = code;
        this.message = message;
    }

    public String getEventCode() {
        return code;
    }

    public String getEventMessage() {
        return message;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventCode(String code) {
        this.code = code;
    }

    public void setEventMessage(String message) {
        this.message = message;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
