package refundrequest;

import cn.midelor.bocbill.model.refund.module.RefundEntity;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveSwitchEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * 开关功能
 */
public class RefundApproveSwitchUpdateRequest extends BaseApiRequest<RefundEntity> {

    private String refundId;

    public RefundApproveSwitchUpdateRequest(String refundId, RequestCallback<RefundApproveSwitchEntity> callback) {
        super(callback);
        this.refundId = refundId;
        this.path = "bocbill/api/refundCheck/updateRefundCheckSwitchStatus";
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.KEY_SWITCH_STATUS, refundId);
    }
}
