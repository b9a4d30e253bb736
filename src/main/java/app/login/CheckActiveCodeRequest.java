/*
 * Submits an activation code to checkActiveCode and expects a CheckStartCodeEntity back;
 * needSessionCheck returns true for this request.
 */
package app.login;

import constants.ApiKeys;
import cn.midelor.bocbill.support.entity.CheckStartCodeEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class CheckActiveCodeRequest extends BaseApiRequest<CheckStartCodeEntity> {

    private String activeCode;

    public CheckActiveCodeRequest(String activeCode, RequestCallback<CheckStartCodeEntity> callback) {
        this.activeCode = activeCode;
        this.callback = callback;
        this.path = "bocbill/api/login/checkActiveCode";
    }

    @Override
    public void prepare() {
        super.prepare();
        // The code is added after the parent's fields, so it replaces any ACTIVE_CODE key already
        // present.
        requestBody.put(ApiKeys.ACTIVE_CODE, activeCode);
    }

    @Override
    public boolean needSessionCheck() {
        return true;
    }

}
