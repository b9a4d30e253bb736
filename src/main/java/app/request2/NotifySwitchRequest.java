/*
 * Encrypted request that sends a list of notification switch states to the switch update path. It
 * returns a ReceiptNotifyFlagEntity, the same result type as the status list request.
 */
package app.request2;

import cn.midelor.bocbill.model.setting.module.NotificationSwitchStatus;
import cn.midelor.bocbill.model.setting.module.ReceiptNotifyFlagEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import java.util.List;

import constants.ApiKeys;

public class NotifySwitchRequest extends BaseApiRequest<ReceiptNotifyFlagEntity> {

    private List<NotificationSwitchStatus> switches;

    public NotifySwitchRequest(List<NotificationSwitchStatus> switchStatuses, RequestCallback<ReceiptNotifyFlagEntity> callback) {
        super();
        this.callback = callback;
        // The list reference is kept, not copied, so changes made to the list before the body is
        // prepared are the ones sent.
        this.switches = switchStatuses;
        this.path = "bocbill/api/inNotify/notifySwitch";
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.NOTIFY_SWITCHES, this.switches);
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }
}
