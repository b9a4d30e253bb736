/*
 * Fetches the full permission list through an encrypted request with no extra body fields; the
 * response is deserialised into a cashier permission list entity for the callback.
 */
package app.cashier.api;

import cn.midelor.bocbill.model.usermanger.module.CashierPermissionListEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class GetAllPermissionRequest extends BaseApiRequest<CashierPermissionListEntity>
{
    public GetAllPermissionRequest(RequestCallback<CashierPermissionListEntity> callback)
    {
        this.callback = callback;
        this.path = "bocbill/api/permission/getAllPermission";
    }

    @Override
    public boolean isEncrypted()
    {
        return true;
    }
}
