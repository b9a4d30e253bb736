/*
 * Unencrypted request for the forgot-password flow check, returning a PreCheckForgetPwdEntity. It
 * sends the mobile and the username, the latter under the ACCOUNT key, with the fixed type F and
 * check method USERNAME.
 */
package app.request2;

import cn.midelor.bocbill.model.login.module.PreCheckForgetPwdEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

public class ForgotFlowCheckRequest extends BaseApiRequest<PreCheckForgetPwdEntity> {

	private final String username;

	private final String mobile;

	public ForgotFlowCheckRequest(String username, String mobile, RequestCallback<PreCheckForgetPwdEntity> callback) {
		this.callback = callback;
		this.username = username;
		this.mobile = mobile;
		this.path = "bocbill/api/forgot/forgotFlowCheck";
	}

	@Override
	public void prepare() {
		super.prepare();
		// The type and check method are constants here, so only the username and mobile vary
		// between calls.
		requestBody.put(ApiKeys.TYPE,"F");
		requestBody.put(ApiKeys.MOBILE,mobile);
		requestBody.put(ApiKeys.ACCOUNT,username);
		requestBody.put(ApiKeys.CHECK_METHOD,"USERNAME");

	}

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
