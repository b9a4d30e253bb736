package storelimitimpl;

import cn.midelor.bocbill.model.collectionlimit.entity.StoreListAndRemindStatusEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

/**
 * 收款商户列表及收款超额提醒设置（开关、单日/单月提醒比例、可选比例）
 */
public class StoreListAndRemindStatusRequest extends BaseApiRequest<StoreListAndRemindStatusEntity> {

    public StoreListAndRemindStatusRequest(RequestCallback<StoreListAndRemindStatusEntity> callback) {
        super("bocbill/api/collectionLimit/getStoreListAndRemindStatus", callback);
    }
}
