/*
 * Posts a JSON array of log entries to a log collection path without encryption, placing the array
 * under the "data" key of the request body.
 */
package network.request;

import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import com.alibaba.fastjson.JSONArray;

public class BillLogRequest extends BaseApiRequest<BaseEntity> {
    JSONArray logData;

    public BillLogRequest(JSONArray logData, RequestCallback<BaseEntity> callback) {
        super();
        this.logData = logData;
        this.callback = callback;
        path = "bocbill/logTrace/billLogCollection";
        // Both the encrypt field and isEncrypted give false, so the two stay consistent.
        encrypt = false;
    }

    @Override
    public void prepare() {
        super.prepare();
        // Put after super.prepare(), so the entry is added to whatever the base has prepared.
        this.requestBody.put("data", logData);
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
