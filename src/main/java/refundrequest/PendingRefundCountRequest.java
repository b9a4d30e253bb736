package refundrequest;

import cn.midelor.bocbill.model.refundapprove.module.RefundUnapprovedRecordCountEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

/**
 * 获取待审核退款数量
 */
public class PendingRefundCountRequest extends BaseApiRequest<RefundUnapprovedRecordCountEntity> {

    public PendingRefundCountRequest(RequestCallback<RefundUnapprovedRecordCountEntity> callback) {
        super(callback);
        this.path = "bocbill/api/refund/pendingRefundRecordCount";
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }
}
