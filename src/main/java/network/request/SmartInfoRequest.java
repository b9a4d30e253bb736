/*
 * Requests smart account information, typed as SmartAccountEntity, from a fixed path with
 * encryption on; prepare is not overridden, so nothing is added to the body here.
 */
package network.request;

import cn.midelor.bocbill.support.entity.SmartAccountEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class SmartInfoRequest extends BaseApiRequest<SmartAccountEntity> {

    public SmartInfoRequest(RequestCallback<SmartAccountEntity> callback) {
        super();
        this.path = "bocbill/api/smartAccountManager/getSmartInfo";
        this.callback = callback;
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }
}
