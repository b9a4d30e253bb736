/*
 * Builds the activeSetPwd request on top of ChangePinRequest's body, sending the given password
 * under ApiKeys.ACTION_TYPE and the pin under ApiKeys.PIN.
 */
package app.login;

import constants.ApiKeys;
import app.request.secure.ChangePinRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class ActiveSetPwdRequest extends ChangePinRequest {

    private String password;

    public ActiveSetPwdRequest(String pin, String password, RequestCallback callback) {
        this.callback = callback;
        this.path = "bocbill/api/login/activeSetPwd";
        this.password = password;
        this.pin = pin;
    }

    @Override
    public void prepare() {
        // The parent's fields go in first, so the two puts below replace any same keys it already
        // set.
        super.prepare();
        requestBody.put(ApiKeys.ACTION_TYPE, password);
        requestBody.put(ApiKeys.PIN, pin);
    }

}
