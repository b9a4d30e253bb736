package refundrequest;

import cn.midelor.bocbill.model.refund.module.RefundEntity;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveDetailEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * 获取退款申请详情
 */
public class RefundApproveDetailRequest extends BaseApiRequest<RefundEntity> {

    private String refundId;

    public RefundApproveDetailRequest(String refundId, RequestCallback<RefundApproveDetailEntity> callback) {
        super(callback);
        this.refundId = refundId;
        this.path = "bocbill/api/refund/refundApplyDetail";
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.KEY_REFUND_ID, refundId);
    }
}
