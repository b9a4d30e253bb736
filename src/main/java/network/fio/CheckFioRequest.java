/*
 * Request to the checkFIO endpoint with no body fields of its own; its answer reaches the callback
 * as a FioCheckEntity, and it reports signing as required.
 */
package network.fio;

import cn.midelor.bocbill.support.entity.FioCheckEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class CheckFioRequest extends BaseApiRequest<FioCheckEntity> {
    public CheckFioRequest(RequestCallback<FioCheckEntity> callback) {
        this.callback = callback;
        this.path = "bocbill/api/fio/checkFIO";
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
