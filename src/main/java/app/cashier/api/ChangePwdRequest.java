/*
 * Sends a password change as a pin-protected request built on ChangePinRequest: the constructor
 * stores the new password and pin, and prepare appends both to the body after the parent's prepare
 * has run.
 */
package app.cashier.api;

import constants.ApiKeys;
import app.request.secure.ChangePinRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class ChangePwdRequest extends ChangePinRequest
{
    private String newPassword;

    public ChangePwdRequest(String newPassword, String pin, RequestCallback callback)
    {
        this.callback = callback;
        this.path = "bocbill/api/user/pwdChange";
        this.newPassword = newPassword;
        this.pin = pin;
    }

    @Override
    public void prepare()
    {
        super.prepare();
        requestBody.put(ApiKeys.cashierId, newPassword);
        requestBody.put(ApiKeys.pin, pin);
    }
}
