/*
 * Requests the cashier-to-admin check for the current session; it is sent encrypted and adds no
 * body fields beyond those from the base request's prepare.
 */
package app.cashier.api;

import cn.midelor.bocbill.support.entity.NormalLoginSucEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class CashierToAdminCheckRequest extends BaseApiRequest<NormalLoginSucEntity>
{
    public CashierToAdminCheckRequest(RequestCallback<NormalLoginSucEntity> callback)
    {
        this.callback = callback;
        this.path = "bocbill/api/login/cashierToAdminCheck";
    }

    @Override
    public boolean isEncrypted()
    {
        return true;
    }
}
