/*
 * Builds a request to the applyParamCheck endpoint carrying one caller-supplied type field. The
 * constructor fixes the path and callback, and prepare adds the field once the base preparation
 * has run.
 */
package cn.midelor.bocbill.support.network.api.protocol.register;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class ApplyParamCheckProtocol extends BaseApiRequest<ContentEntity> {

    private String type;

    public ApplyParamCheckProtocol(String type, RequestCallback<ContentEntity> callback) {
        path = "bocbill/api/errorLimit/applyParamCheck";
        this.callback = callback;
        this.type = type;

    }

    @Override
    public void prepare() {
        super.prepare();
        // Sent exactly as given under the literal key type, with no null or empty check here.
        requestBody.put("type", type);
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
