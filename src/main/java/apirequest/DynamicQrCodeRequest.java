package apirequest;

import cn.midelor.bocbill.model.receipt.module.DynamicQrCodeEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * 方法名：getDynamicQrCode
 * 传参：收款金额、收款渠道
 */
public class DynamicQrCodeRequest extends BaseApiRequest<DynamicQrCodeEntity> {
    private final String amount;
    private final String paymentType;

    public DynamicQrCodeRequest(String amount, String paymentType, RequestCallback<DynamicQrCodeEntity> callback) {
        super("bocbill/api/pay/getDynamicQrCode", callback);
        this.amount = amount;
        this.paymentType = paymentType;
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.AMOUNT, amount);
        requestBody.put(ApiKeys.PAYMENT_TYPE, paymentType);
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
