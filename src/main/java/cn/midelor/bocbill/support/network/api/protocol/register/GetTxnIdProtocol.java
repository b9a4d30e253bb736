/*
 * Asks the register getTxnId endpoint for a GetTnxIdEntity. The path is set in the constructor,
 * and prepare sends only the caller's value under the action key, after the base step.
 */
package cn.midelor.bocbill.support.network.api.protocol.register;

import cn.midelor.bocbill.support.entity.GetTnxIdEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import constants.ApiKeys;

public class GetTxnIdProtocol extends BaseApiRequest<GetTnxIdEntity> {

    private String value;

    public GetTxnIdProtocol(String value, RequestCallback<GetTnxIdEntity> callback) {
        this.value = value;
        this.callback = callback;

        path = "bocbill/api/register/getTxnId";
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
