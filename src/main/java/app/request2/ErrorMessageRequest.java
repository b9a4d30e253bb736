/*
 * Unencrypted request with no extra body fields for the SDK error message path, delivering a
 * NewErrorCodeEntity to the callback.
 */
package app.request2;

import cn.midelor.bocbill.support.entity.NewErrorCodeEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class ErrorMessageRequest extends BaseApiRequest<NewErrorCodeEntity> {

    public ErrorMessageRequest(RequestCallback<NewErrorCodeEntity> callback) {
        this.callback = callback;
        this.path = "bocbill/api/sysconfig/getSDKErrMsg";
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
