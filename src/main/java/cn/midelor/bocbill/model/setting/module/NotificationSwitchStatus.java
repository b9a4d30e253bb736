package cn.midelor.bocbill.model.setting.module;

import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 通知开关状态（inNotify/notifySwitch 请求的一项）
 * notifyType: 1 收款通知，2 语音播报，6 语音类型；updateStatus: "1" 开，"0" 关
 */
public class NotificationSwitchStatus implements Serializable, Cloneable {

    private static final String STATUS_OPEN = "1";
    private static final String STATUS_CLOSE = "0";

    private String notifyType;
    private String updateStatus;

    public NotificationSwitchStatus(String notifyType, String updateStatus) {
        this.notifyType = notifyType;
        this.updateStatus = updateStatus;
    }

    public NotificationSwitchStatus(AutoLoginSucEntity.NotifyListBean notifyListBean) {
        this(notifyListBean.getNotifyType(), notifyListBean.getNotifyStatus());
    }

    public String getNotifyType() {
        return notifyType;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    @JSONField(serialize = false)
    public boolean isOpen() {
        return STATUS_OPEN.equals(updateStatus);
    }

    public void open() {
        updateStatus = STATUS_OPEN;
    }

    public void close() {
        updateStatus = STATUS_CLOSE;
    }

    @Override
    public NotificationSwitchStatus clone() {
        try {
            return (NotificationSwitchStatus) super.clone();
        } catch (CloneNotSupportedException e) {
            return new NotificationSwitchStatus(notifyType, updateStatus);
        }
    }
}
