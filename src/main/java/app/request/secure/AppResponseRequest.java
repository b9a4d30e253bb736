/*
 * Sends a caller-supplied payload as a secure request to the app-response execute path. The
 * constructor stores the payload and the callback, and prepare() adds the payload to the body
 * after the base setup.
 */
package app.request.secure;

import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

public class AppResponseRequest extends BaseApiRequest {
    private String payload;

    public AppResponseRequest(String payload,RequestCallback callback) {
        this.callback = callback;
        this.payload = payload;
        path = "bocbill/api/appResponse/execute";
    }


    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.RESPONSE_DATA, payload);
    }

    @Override
    public boolean isSecureRequest() {
        return true;
    }
}
