package content;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

/**
 * 提交内容
 * 传参：验证密码、交易ID、报文
 */
public class ContentSubmitRequest extends BaseApiRequest<ContentEntity> {
    private final String verifyPassword;
    private final String transactionId;
    private final String message;

    public ContentSubmitRequest(String verifyPassword, String transactionId, String message, RequestCallback<ContentEntity> callback) {
        super("bocbill/api/content/submit", callback);
        this.verifyPassword = verifyPassword;
        this.transactionId = transactionId;
        this.message = message;
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.PASSWORD, verifyPassword);
        requestBody.put(ApiKeys.TxnKeys.TXN_ID, transactionId);
        requestBody.put(ApiKeys.RESPONSE_DATA, message);
    }

    @Override
    public boolean isSignRequired() {
        return true;
    }
}
