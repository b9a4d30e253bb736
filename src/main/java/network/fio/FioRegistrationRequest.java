/*
 * Sends an FIO registration request carrying the FIO id, user id and salt, answered as a
 * FioRegRequestEntity. Its fields and body match FioRegistrationResponseRequest, and only the
 * endpoint and result type differ.
 */
package network.fio;

import cn.midelor.bocbill.support.entity.FioRegRequestEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import constants.ApiKeys;

/**
 * send FIO for registration request.
 */
public class FioRegistrationRequest extends BaseApiRequest<FioRegRequestEntity> {
    String fioId;
    String userId;
    /**
     * Filled from the salt constructor argument.
     */
    String key;

    public FioRegistrationRequest(String userId, String fioId, String salt, RequestCallback<FioRegRequestEntity> callback) {
        this.fioId = fioId;
        this.userId = userId;
        this.key = salt;
        this.callback = callback;
        this.path = "bocbill/api/fio/registrationReq";
    }

    @Override
    public void prepare() {
        super.prepare();
        // The FIO id goes under FIO_REG_ID, not under the FIO_ID key used by the check and
        // deregister requests.
        requestBody.put(ApiKeys.FIO_REG_ID, fioId);
        requestBody.put(ApiKeys.USER_ID, userId);
        requestBody.put(ApiKeys.KEY, key);
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
