/*
 * Changes a cashier's status on the server: prepare adds the id and status given at construction
 * to the encrypted body after the base fields, and the reply is parsed as a cashier change entity.
 */
package app.cashier.api;

import constants.ApiKeys;
import cn.midelor.bocbill.model.usermanger.module.CashierChangeEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class ChangeCashierStatusRequest extends BaseApiRequest<CashierChangeEntity>
{
    private final String cashierId;

    private final String status;

    public ChangeCashierStatusRequest(String cashierId, String status, RequestCallback<CashierChangeEntity> callback)
    {
        this.callback = callback;
        this.cashierId = cashierId;
        this.status = status;
        this.path = "bocbill/api/user/changeCashierStatus";
    }

    @Override
    public void prepare()
    {
        super.prepare();
        requestBody.put(ApiKeys.cashierId, cashierId);
        // The status value travels under the userType key.
        requestBody.put(ApiKeys.userType, status);
    }

    @Override
    public boolean isEncrypted()
    {
        return true;
    }
}
