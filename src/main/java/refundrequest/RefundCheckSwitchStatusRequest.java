package refundrequest;

import cn.midelor.bocbill.model.refund.module.RefundEntity;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveSwitchEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

/**
 * 获取退款审核开关状态
 */
public class RefundCheckSwitchStatusRequest extends BaseApiRequest<RefundEntity> {

    public RefundCheckSwitchStatusRequest(RequestCallback<RefundApproveSwitchEntity> callback) {
        super(callback);
        this.path = "bocbill/api/refundCheck/getRefundCheckSwitchStatus";
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }
}
