package storelimitimpl;

import cn.midelor.bocbill.model.collectionlimit.entity.StoreTransferLimitEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * 收款商户的转数快收款限额及余额
 */
public class StoreTransferLimitRequest extends BaseApiRequest<StoreTransferLimitEntity> {

    private final String storeId;

    public StoreTransferLimitRequest(String storeId, RequestCallback<StoreTransferLimitEntity> callback) {
        super("bocbill/api/collectionLimit/getStoreTransferLimit", callback);
        this.storeId = storeId;
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.storeId, storeId);
    }
}
