/*
 * Loads the admin home page data through an encrypted request that adds nothing to the base body
 * and yields an admin home list entity.
 */
package app.cashier.api;

import cn.midelor.bocbill.model.usermanger.module.AdminHomeListEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class GetHomePageRequest extends BaseApiRequest<AdminHomeListEntity>
{
    public GetHomePageRequest(RequestCallback<AdminHomeListEntity> callback)
    {
        this.callback = callback;
        this.path = "bocbill/api/menu/getHomePage";
    }

    @Override
    public boolean isEncrypted()
    {
        return true;
    }
}
