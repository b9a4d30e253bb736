/*
 * Unencrypted request for a verification code for one mobile number, returning an
 * ImageVerifyCodeEntity.
 */
package app.request2;

import cn.midelor.bocbill.support.entity.ImageVerifyCodeEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

public class VerifyCodeRequest extends BaseApiRequest<ImageVerifyCodeEntity> {

    String mobile;

    /**
     * The timeout, length and type are fixed string defaults that no constructor changes, so each
     * request sends 60, 200 and 4.
     */
    String timeout="60";

    String length="200";

    String type="4";

    public VerifyCodeRequest(String mobile,RequestCallback<ImageVerifyCodeEntity> callback) {
        this.mobile = mobile;
        this.callback = callback;
        this.path = "bocbill/api/verifyCode/getVerifyCode";
        this.encrypt = false;

    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.CODE_TIMEOUT, this.timeout);

        requestBody.put(ApiKeys.CODE_LENGTH, this.length);

        requestBody.put(ApiKeys.CODE_TYPE, this.type);

        // The mobile number goes under the TYPE key, separate from the CODE_TYPE value.
        requestBody.put(ApiKeys.TYPE, this.mobile);
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
