package cn.midelor.bocbill.model.login.event;

import cn.midelor.bocbill.support.entity.event.BaseEventEntity;

/**
 * 引导页 / 条款页之间的事件
 */
public class GuidePageEventEntity extends BaseEventEntity {

    public GuidePageEventEntity(int eventType, String eventMessage) {
        super(eventType, eventMessage);
    }
}
