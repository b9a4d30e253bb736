package app.card;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

/**
 * 注册时核对商户的银行账户（账号、银行编号、持有人姓名）
 */
public class AccountCheckRequest extends BaseApiRequest<ContentEntity> {

    private final String bankAccount;
    private final String bankNo;
    private final String holderName;

    public AccountCheckRequest(String bankAccount, String bankNo, String holderName, RequestCallback<ContentEntity> callback) {
        this.bankAccount = bankAccount;
        this.bankNo = bankNo;
        this.holderName = holderName;
        this.callback = callback;
        this.path = "bocbill/api/register/checkBankAccount";
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put("bankAccount", bankAccount);
        requestBody.put("bankNo", bankNo);
        requestBody.put("holderName", holderName);
    }
}
