package cn.midelor.bocbill.model.setting.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * 收款通道列表的一项（图标 + 是否选中）
 */
public class PaymentChannelItemEntity extends BaseEntity {

    private String channelName;
    private int resourceId;
    private boolean isSel;

    public PaymentChannelItemEntity(String channelName, int resourceId) {
        this.channelName = channelName;
        this.resourceId = resourceId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getResourceId() {
        return resourceId;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }
}
