/*
 * Encrypted request for the user configuration path that returns a PaymentChannelEntity, always
 * asking with the fixed type ALL.
 */
package app.request2;

import cn.midelor.bocbill.model.setting.module.PaymentChannelEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

public class UserConfigRequest extends BaseApiRequest<PaymentChannelEntity> {

    public UserConfigRequest(RequestCallback<PaymentChannelEntity> callback){
        path = "bocbill/api/userconfig/getUserConfig";
        this.callback = callback;
    }

    @Override
    public void prepare() {
        super.prepare();
        // No caller input reaches the body; every instance sends the same TYPE value.
        requestBody.put(ApiKeys.TYPE, "ALL");
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }
}
