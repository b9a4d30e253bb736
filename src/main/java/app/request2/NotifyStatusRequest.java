/*
 * Encrypted request with no parameters for the notification status list path, delivering a
 * ReceiptNotifyFlagEntity to the callback.
 */
package app.request2;

import cn.midelor.bocbill.model.setting.module.ReceiptNotifyFlagEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class NotifyStatusRequest extends BaseApiRequest<ReceiptNotifyFlagEntity> {
    public NotifyStatusRequest(RequestCallback<ReceiptNotifyFlagEntity> callback) {
        // The base constructor runs here, before the callback and the path are set.
        super();
        this.callback = callback;
        this.path = "bocbill/api/inNotify/notifyStatusList";
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }
}
