/*
 * Unsigned API request to the register checkIDV path. It sends one value under ApiKeys.IDV_VALUE
 * and reports a ContentEntity through the given callback.
 */
package registration;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import constants.ApiKeys;

public class CheckIdvRequest extends BaseApiRequest<ContentEntity> {
    private final String value;

    public CheckIdvRequest(String value, RequestCallback<ContentEntity> callback) {
        this.callback = callback;
        this.value = value;
        this.path = "bocbill/api/register/checkIDV";
    }

    @Override
    public void prepare() {
        // The base preparation runs first, and the value is then put into the request body it
        // leaves.
        super.prepare();
        requestBody.put(ApiKeys.IDV_VALUE, value);
    }

    @Override
    public boolean isSignRequired() {
        return false;
    }

}
