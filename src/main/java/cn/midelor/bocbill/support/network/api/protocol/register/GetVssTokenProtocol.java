/*
 * Asks the register getVssToken endpoint for a GetVssTokenEntity. The constructor stores the
 * caller's value, and prepare sends it under the action key after the base preparation.
 */
package cn.midelor.bocbill.support.network.api.protocol.register;

import cn.midelor.bocbill.support.entity.GetVssTokenEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import constants.ApiKeys;

public class GetVssTokenProtocol extends BaseApiRequest<GetVssTokenEntity> {

    private String value;

    public GetVssTokenProtocol(String value, RequestCallback<GetVssTokenEntity> callback) {
        this.value = value;
        this.callback = callback;

        path = "bocbill/api/register/getVssToken";
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.ACTION, value);
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
