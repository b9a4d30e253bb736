/*
 * ChangePinRequest subclass that sets a password on the password setting path. It stores the
 * password in pin and the confirmation in newPin, with changePin set to true.
 */
package app.request2;

import app.request.secure.ChangePinRequest;

import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

public class SettingPasswordRequest extends ChangePinRequest {


    public SettingPasswordRequest(String password, String confirmPassword,RequestCallback callback) {
        this.newPin = confirmPassword;
        this.pin = password;
        this.callback = callback;
        this.path = "bocbill/api/settingpwd/setting";
        this.changePin = true;
    }

    @Override
    public void prepare() {
        // The password fields are added after ChangePinRequest's own preparation.
        super.prepare();
        requestBody.put(ApiKeys.PASSWORD, pin);
        requestBody.put(ApiKeys.CONFIRM_PASSWORD, newPin);
    }
}
