/*
 * Fetches one salesperson's details: prepare adds the id passed in to the encrypted body, and the
 * reply is parsed as a cashier detail entity.
 */
package app.cashier.api;

import constants.ApiKeys;
import cn.midelor.bocbill.model.usermanger.module.CashierDetailEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class SalespersonDetailsRequest extends BaseApiRequest<CashierDetailEntity>
{
    private final String salespersonId;

    public SalespersonDetailsRequest(String salespersonId, RequestCallback<CashierDetailEntity> callback)
    {
        this.callback = callback;
        this.salespersonId = salespersonId;
        this.path = "bocbill/api/user/salespersonDetails";
    }

    @Override
    public void prepare()
    {
        super.prepare();
        // The salesperson id is sent under the cashierId key.
        requestBody.put(ApiKeys.cashierId, salespersonId);
    }

    @Override
    public boolean isEncrypted()
    {
        return true;
    }
}
