/*
 * Posts to the registrationResp endpoint with the same three body fields as
 * FioRegistrationRequest: the FIO id under FIO_REG_ID, the user id, and the salt under KEY. The
 * reply goes to the callback as a FioRegResponseEntity.
 */
package network.fio;

import cn.midelor.bocbill.support.entity.FioRegResponseEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import constants.ApiKeys;

public class FioRegistrationResponseRequest extends BaseApiRequest<FioRegResponseEntity> {
    String fioId;
    String userId;
    String key;

    /**
     * The arguments run userId, then fioId, then salt, and the salt is stored as key.
     */
    public FioRegistrationResponseRequest(String userId, String fioId, String salt, RequestCallback<FioRegResponseEntity> callback) {
        this.fioId = fioId;
        this.userId = userId;
        this.key = salt;
        this.callback = callback;
        this.path = "bocbill/api/fio/registrationResp";
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.FIO_REG_ID, fioId);
        requestBody.put(ApiKeys.USER_ID, userId);
        requestBody.put(ApiKeys.KEY, key);
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
