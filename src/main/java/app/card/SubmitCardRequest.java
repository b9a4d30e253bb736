package app.card;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

/**
 * 注册时提交商户的银行卡资料
 */
public class SubmitCardRequest extends BaseApiRequest<ContentEntity> {

    private final String cardNo;
    private final String cardHolder;
    private final String mobile;
    private final String expireDate;

    public SubmitCardRequest(String cardNo, String cardHolder, String mobile, String expireDate, RequestCallback<ContentEntity> callback) {
        this.cardNo = cardNo;
        this.cardHolder = cardHolder;
        this.mobile = mobile;
        this.expireDate = expireDate;
        this.callback = callback;
        this.path = "bocbill/api/register/submitCard";
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put("cardNo", cardNo);
        requestBody.put("cardHolder", cardHolder);
        requestBody.put("mobile", mobile);
        requestBody.put("expireDate", expireDate);
    }
}
