package apirequest;

import cn.midelor.bocbill.model.usermanger.module.CashierStoreEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

/**
 * 方法名：getStoreInfo
 * 当前登录用户收款所属的门店及终端号
 */
public class StoreInfoRequest extends BaseApiRequest<CashierStoreEntity> {

    public StoreInfoRequest(RequestCallback<CashierStoreEntity> callback) {
        super("bocbill/api/user/getStoreInfo", callback);
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
