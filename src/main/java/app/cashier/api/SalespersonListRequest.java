/*
 * Requests the salesperson list with an encrypted body holding only the base fields, and delivers
 * a user list entity to the callback.
 */
package app.cashier.api;

import cn.midelor.bocbill.model.usermanger.module.UserListEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class SalespersonListRequest extends BaseApiRequest<UserListEntity>
{
    public SalespersonListRequest(RequestCallback<UserListEntity> callback)
    {
        this.callback = callback;
        this.path = "bocbill/api/user/salesperson";
    }

    @Override
    public boolean isEncrypted()
    {
        return true;
    }
}
