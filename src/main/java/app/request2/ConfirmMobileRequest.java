/*
 * Encrypted request for the forgot-password mobile confirmation step, returning a ForgetPwdEntity.
 * The constructor stores the inputs and the path. prepare then builds the body from them, choosing
 * the fields by the verify method.
 */
package app.request2;

import cn.midelor.bocbill.model.login.module.ForgetPwdEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

public class ConfirmMobileRequest extends BaseApiRequest<ForgetPwdEntity> {

    private final String username;

    private final String mobile;

    private final String verifyType;

    private final String verifyMethod;


    private final String code;

    /**
     * The verification code arrives as the second argument and is stored in code.
     */
    public ConfirmMobileRequest(String username, String verifingCode,String mobile,String verifyType,String verifyMethod,RequestCallback<ForgetPwdEntity> callback) {
        this.callback = callback;
        this.username = username;
        this.mobile = mobile;
        this.verifyType = verifyType;
        this.verifyMethod = verifyMethod;
        this.code = verifingCode;
        this.path = "bocbill/api/forgot/confirmMobile";
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.TYPE, verifyType);
        requestBody.put(ApiKeys.VERIFY_CODE, code);
        // MOBILE sends the mobile and the username. USERNAME sends the username under ACCOUNT with
        // check method USERNAME. Any other value, including null, sends only the type and the
        // verification code.
        if ("MOBILE".equals(verifyMethod)) {
            requestBody.put(ApiKeys.MOBILE, mobile);
            requestBody.put(ApiKeys.USERNAME, username);
        } else if("USERNAME".equals(verifyMethod)){
            requestBody.put(ApiKeys.CHECK_METHOD, "USERNAME");
            requestBody.put(ApiKeys.ACCOUNT, username);
        }
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }
}
