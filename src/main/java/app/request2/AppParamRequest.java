/*
 * Unencrypted request for the app parameter path that delivers a SystemInitEntity to the callback.
 * It adds nothing to the request body beyond what the base class prepares.
 */
package app.request2;

import cn.midelor.bocbill.support.entity.SystemInitEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class AppParamRequest extends BaseApiRequest<SystemInitEntity> {

    public AppParamRequest(RequestCallback<SystemInitEntity> callback){
        this.callback = callback;
        this.path = "bocbill/parameter/getAppParam";
        this.encrypt = false;
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
