/*
 * Sends a password change by reusing the parent's pin fields: the old password is kept in pin, the
 * new one in newPin, and changePin is set.
 */
package app.login;

import constants.ApiKeys;
import app.request.secure.ChangePinRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class ChangePasswordRequest extends ChangePinRequest {

    public ChangePasswordRequest(String newPassword, String oldPassword, RequestCallback callback) {
        this.pin = oldPassword;
        this.newPin = newPassword;
        this.callback = callback;
        this.path = "bocbill/api/login/changePassword";
        changePin = true;
    }

    @Override
    public void prepare() {
        super.prepare();
        // These are added after super.prepare(), so they replace any same keys the parent set.
        requestBody.put(ApiKeys.OLD_PASSWORD, pin);
        requestBody.put(ApiKeys.NEW_PASSWORD, newPin);
    }
}
