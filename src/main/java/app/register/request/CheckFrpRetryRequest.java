/*
 * Unencrypted request to the register checkFRPRetry path. The constructor fixes the callback and
 * path, and prepare runs the base prepare first and then adds the FRP journal number to
 * requestBody.
 */
package app.register.request;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

public class CheckFrpRetryRequest extends BaseApiRequest<ContentEntity> {
    private final String frpJnlNo;

    public CheckFrpRetryRequest(String frpJnlNo, RequestCallback<ContentEntity> callback) {
        this.callback = callback;
        this.frpJnlNo = frpJnlNo;
        this.path = "ewallet/api/register/checkFRPRetry";
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.FRP_JNL_NO, frpJnlNo);
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
