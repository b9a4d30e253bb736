package refundrequest;

import cn.midelor.bocbill.model.refund.module.RefundEntity;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveOperateEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * 退款审核操作
 */
public class RefundApproveOperateRequest extends BaseApiRequest<RefundEntity> {

    private String refundId;
    private String remark;

    public RefundApproveOperateRequest(String refundId, String remark, RequestCallback<RefundApproveOperateEntity> callback) {
        super(callback);
        this.refundId = refundId;
        this.remark = remark;
        this.path = "bocbill/api/refundCheck/doRefundCheck";
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.KEY_REFUND_ID, refundId);
        requestBody.put(ApiKeys.KEY_REMARK, remark);
    }
}
