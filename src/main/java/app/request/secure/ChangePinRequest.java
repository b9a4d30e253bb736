/*
 * Changes a PIN over a secure request, with the PIN values encrypted on the device first.
 * execute() first fetches encryption parameters through EncryptParamRequest. On success it keeps
 * the session id and encrypts newPin (only when changePin is set) and pin with the returned public
 * key and random, then runs the base execute. A failure goes straight to this request's callback,
 * and the change request is never sent.
 */
package app.request.secure;

import cn.midelor.bocbill.support.entity.E2eePreEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.encry.E2eeUtils;

/**
 * 先获取加密参数，加密PIN后再发起请求
 */
public class ChangePinRequest extends BaseApiRequest {
    public String e2eeSid;
    public String pin;

    public String newPin;

    public boolean changePin = false;

    @Override
    public Void execute() {
        new EncryptParamRequest(new RequestCallback<E2eePreEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(E2eePreEntity response) {
                e2eeSid = response.getE2eeSid();
                String random = response.getRandom();
                String publicKey = response.getPublicKey();
// getChangePin
                if (changePin) {
                    newPin = E2eeUtils.getChangePin(e2eeSid, newPin, pin, publicKey, random);
                }

                // pin is replaced after newPin because getChangePin still needs the plain pin as
                // input.
                pin = E2eeUtils.getLoginOrSetPin(e2eeSid, pin, publicKey, random);

                ChangePinRequest.super.execute();
            }
        }).execute();
        // Returns at once; the outcome reaches the caller later through callback.
        return null;
    }

    @Override
    public boolean isSecureRequest() {
        return true;
    }
}
