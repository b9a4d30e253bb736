package contract;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.setting.module.NotificationSwitchStatus;

/**
 * Receipt notification switches: load and update.
 */
public interface NotificationSettingPresenter extends BasePresenter<NotificationSettingView> {

    void loadReceiptNotify();

    void updateNotificationSwitch(NotificationSwitchStatus... switchStatuses);

    default void loadNotifyFlag() {
        loadReceiptNotify();
    }
}
