/*
 * Unencrypted request that submits a security-question answer for the forgot-password flow and
 * returns a ForgetPwdEntity. Like the flow check request, it fixes type F and check method
 * USERNAME and sends the username under ACCOUNT.
 */
package app.request2;

import cn.midelor.bocbill.model.login.module.ForgetPwdEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

public class ForgotQuesAnswerRequest extends BaseApiRequest<ForgetPwdEntity> {

    private final String username;

    private final String answer;

    public ForgotQuesAnswerRequest(String username, String answer, RequestCallback<ForgetPwdEntity> callback) {
        this.callback = callback;
        this.username = username;
        this.answer = answer;
        this.path = "bocbill/api/forgot/forgotQuesAnswer";
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.TYPE,"F");
        // The answer is sent as given, with no trimming or empty check.
        requestBody.put(ApiKeys.ANSWER, answer);
        requestBody.put(ApiKeys.ACCOUNT, username);
        requestBody.put(ApiKeys.CHECK_METHOD,"USERNAME");

    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
