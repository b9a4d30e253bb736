/*
 * Retrieves the store list through an encrypted request carrying only the base body fields, and
 * returns a cashier store list entity to the callback.
 */
package app.cashier.api;

import cn.midelor.bocbill.model.usermanger.module.CashierStoreListEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class GetStoreRequest extends BaseApiRequest<CashierStoreListEntity>
{
    public GetStoreRequest(RequestCallback<CashierStoreListEntity> callback)
    {
        this.callback = callback;
        this.path = "bocbill/api/user/getStore";
    }

    @Override
    public boolean isEncrypted()
    {
        return true;
    }
}
