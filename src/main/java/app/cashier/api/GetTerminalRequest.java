/*
 * Lists the terminals of one store: prepare adds the store code given at construction on top of
 * the base fields, and the encrypted reply becomes a cashier terminal list entity.
 */
package app.cashier.api;

import constants.ApiKeys;
import cn.midelor.bocbill.model.usermanger.module.CashierTerminalListEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class GetTerminalRequest extends BaseApiRequest<CashierTerminalListEntity>
{
    /**
     * Held final, so a new request object is needed for each store.
     */
    private final String storeCode;

    public GetTerminalRequest(String storeCode, RequestCallback<CashierTerminalListEntity> callback)
    {
        this.callback = callback;
        this.path = "bocbill/api/user/getTerminal";
        this.storeCode = storeCode;
    }

    @Override
    public void prepare()
    {
        super.prepare();
        requestBody.put(ApiKeys.storeCode, storeCode);
    }

    @Override
    public boolean isEncrypted()
    {
        return true;
    }
}
