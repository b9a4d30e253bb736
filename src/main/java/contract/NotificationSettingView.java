package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.setting.module.ReceiptNotifyFlagEntity;

/**
 * Receipt notification switches as returned by the server (after loading or updating).
 */
public interface NotificationSettingView extends BaseView<NotificationSettingPresenter> {

    void showError(String message);

    /** The notification setting screen shows the switches. */
    default void onNotifyFlagLoaded(ReceiptNotifyFlagEntity entity) {
    }

    /** The voice setting screen confirms its switch. */
    default void onSwitchSuccess(ReceiptNotifyFlagEntity entity) {
    }

    default void onNotificationSuccess(ReceiptNotifyFlagEntity entity) {
        onNotifyFlagLoaded(entity);
        onSwitchSuccess(entity);
    }

    default void onNotificationError(String message) {
        showError(message);
    }
}
