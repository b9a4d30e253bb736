/*
 * Sends one FIO id to the checkValidFIOId endpoint. prepare adds the id under FIO_ID after the
 * base preparation, and the answer reaches the callback as a FioCheckValidEntity.
 */
package network.fio;

import cn.midelor.bocbill.support.entity.FioCheckValidEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import constants.ApiKeys;

/**
 * whether the FIO id is valid.
 */
public class FioCheckValidRequest extends BaseApiRequest<FioCheckValidEntity> {

    String fioId;

    public FioCheckValidRequest(String fioId, RequestCallback<FioCheckValidEntity> callback) {
        this.fioId = fioId;
        this.callback = callback;
        this.path = "bocbill/api/fio/checkValidFIOId";
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.FIO_ID, fioId);
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
