/*
 * Secure request to the get-encrypt-param path with an E2eePreEntity response. It only sets the
 * path and the callback and leaves sending to the base class. ChangePinRequest uses it to get the
 * session id, public key and random before encrypting PINs.
 */
package app.request.secure;

import cn.midelor.bocbill.support.entity.E2eePreEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

/**
 * bocbill/api/security/getEncryptParam
 */
public class EncryptParamRequest extends BaseApiRequest<E2eePreEntity> {


    public EncryptParamRequest(RequestCallback<E2eePreEntity> callback) {
        path = "bocbill/api/security/getEncryptParam";
        this.callback = callback;
    }

    @Override
    public boolean isSecureRequest() {
        return true;
    }
}
