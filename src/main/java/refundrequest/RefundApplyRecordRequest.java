package refundrequest;

import cn.midelor.bocbill.model.refund.module.RefundEntity;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveListEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * 退款申请记录
 */
public class RefundApplyRecordRequest extends BaseApiRequest<RefundEntity> {

    private String merchantId;
    private String keyword;
    private String beginTime;
    private String endTime;

    public RefundApplyRecordRequest(String merchantId, String keyword, String beginTime, String endTime, RequestCallback<RefundApproveListEntity> callback) {
        super(callback);
        this.merchantId = merchantId;
        this.keyword = keyword;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.path = "bocbill/api/refund/refundApplyRecord";
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.KEY_MERCHANT_ID, merchantId);
        requestBody.put(ApiKeys.KEY_KEYWORD, keyword);
        requestBody.put(ApiKeys.KEY_BEGIN_TIME, beginTime);
        requestBody.put(ApiKeys.KEY_END_TIME, endTime);
    }
}
