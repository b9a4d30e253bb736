/*
 * Request to deregister one FIO id, answered as a GetTnxIdEntity. The id is stored by the
 * constructor and added under FIO_ID in prepare, after the base preparation.
 */
package network.fio;

import cn.midelor.bocbill.support.entity.GetTnxIdEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import constants.ApiKeys;

public class DeregisterFioRequest extends BaseApiRequest<GetTnxIdEntity> {

    /**
     * Set once in the constructor and never changed.
     */
    private final String fioId;

    public DeregisterFioRequest(String fioId, RequestCallback<GetTnxIdEntity> callback) {
        this.callback = callback;
        this.fioId = fioId;
        this.path = "bocbill/api/fio/deregister";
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
