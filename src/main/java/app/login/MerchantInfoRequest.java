/*
 * Fetches merchant information as a SmartAccountEntity; prepare only runs the parent step, so the
 * body carries no request-specific fields.
 */
package app.login;

import cn.midelor.bocbill.support.entity.SmartAccountEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class MerchantInfoRequest extends BaseApiRequest<SmartAccountEntity> {

    public MerchantInfoRequest(RequestCallback<SmartAccountEntity> callback) {
        this.path = "bocbill/api/login/getMerchanInfo";
        this.callback = callback;
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    @Override
    public boolean needSessionCheck() {
        return true;
    }

}
