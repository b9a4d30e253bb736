/*
 * Login-flow counterpart of FioCheckValidRequest: it posts to the loginfio path and sends the
 * mobile number along with the FIO id. Both are added after the base preparation, and the answer
 * arrives as a FioCheckValidEntity.
 */
package network.fio;

import cn.midelor.bocbill.support.entity.FioCheckValidEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import constants.ApiKeys;

/**
 * whether the FIO id is valid.
 */
public class LoginFioCheckValidRequest extends BaseApiRequest<FioCheckValidEntity> {

    String fioId;
    String mobile;

    /**
     * The mobile number comes first in the argument list, ahead of the FIO id.
     */
    public LoginFioCheckValidRequest(String mobile, String fioId, RequestCallback<FioCheckValidEntity> callback) {
        this.fioId = fioId;
        this.mobile = mobile;
        this.callback = callback;
        this.path = "bocbill/api/loginfio/checkValidFIOId";
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.FIO_ID, fioId);
        requestBody.put(ApiKeys.MOBILE, mobile);
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
