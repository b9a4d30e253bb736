/*
 * Asks whether an admin already has a cashier bound and returns a bind status entity from an
 * encrypted call; prepare puts the admin id from the constructor into the body.
 */
package app.cashier.api;

import constants.ApiKeys;
import cn.midelor.bocbill.model.usermanger.module.CashierBindStatusEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class HaveAdmCashierRequest extends BaseApiRequest<CashierBindStatusEntity>
{
    /**
     * Set once in the constructor and read only in prepare.
     */
    private final String adminId;

    public HaveAdmCashierRequest(String adminId, RequestCallback<CashierBindStatusEntity> callback)
    {
        this.callback = callback;
        this.path = "bocbill/api/user/haveAdmCashier";
        this.adminId = adminId;
    }

    @Override
    public void prepare()
    {
        super.prepare();
        requestBody.put(ApiKeys.userType, adminId);
    }

    @Override
    public boolean isEncrypted()
    {
        return true;
    }
}
