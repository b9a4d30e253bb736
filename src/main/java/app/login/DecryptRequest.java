/*
 * Sends an account, its encrypted credential and a pin to the decrypt endpoint, building on
 * ChangePinRequest's body.
 */
package app.login;

import constants.ApiKeys;
import app.request.secure.ChangePinRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class DecryptRequest extends ChangePinRequest {

    String account;

    String encryptedPassword;

    public DecryptRequest(String account, String encryptedPassword, String pin, RequestCallback callback) {
        this.account = account;
        this.encryptedPassword = encryptedPassword;
        this.pin = pin;
        this.callback = callback;
        this.path = "bocbill/api/login/decrypt";
    }

    @Override
    public void prepare() {
        // The three puts follow super.prepare(), so they override any account, credential or pin
        // keys the parent set.
        super.prepare();
        requestBody.put(ApiKeys.ACCOUNT, account);
        requestBody.put(ApiKeys.CREDENTIAL, encryptedPassword);
        requestBody.put(ApiKeys.PIN, pin);
    }
}
