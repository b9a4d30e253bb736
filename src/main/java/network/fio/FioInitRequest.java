/*
 * Asks the getAsKey endpoint for set-up data for one user, answered as a FioInitEntity. The
 * request sends the user id and the salt given to the constructor.
 */
package network.fio;

import cn.midelor.bocbill.support.entity.FioInitEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import constants.ApiKeys;

/**
 * get initial set-up AS key for registration
 */
public class FioInitRequest extends BaseApiRequest<FioInitEntity> {
    String userId;
    /**
     * Holds the constructor's salt argument, which is sent under ApiKeys.KEY.
     */
    String key;

    public FioInitRequest(String userId, String salt, RequestCallback<FioInitEntity> callback) {
        this.userId = userId;
        this.key = salt;
        this.callback = callback;
        this.path = "bocbill/api/fio/getAsKey";
    }

    @Override
    public void prepare() {
        // Base preparation runs before the user id and key are added.
        super.prepare();
        requestBody.put(ApiKeys.USER_ID, userId);
        requestBody.put(ApiKeys.KEY, key);
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
