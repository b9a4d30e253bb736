package cn.midelor.bocbill.model.setting.module;

import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.entity.BaseEntity;

import java.util.List;

/**
 * inNotify/notifyStatusList、inNotify/notifySwitch 返回：各通知的开关状态
 */
public class ReceiptNotifyFlagEntity extends BaseEntity {

    private List<AutoLoginSucEntity.NotifyListBean> notifyList;

    public List<AutoLoginSucEntity.NotifyListBean> getNotifyList() {
        return notifyList;
    }
}
