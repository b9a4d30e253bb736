/*
 * Unencrypted forgot-password check request. Its prepare only runs the base preparation, so the
 * body carries no fields of its own.
 */
package app.request2;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.ImageVerifyCodeEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class ForgotCheckRequest extends BaseApiRequest<ImageVerifyCodeEntity> {

    /**
     * The callback and the path are the only state; there are no parameters to send.
     */
    public ForgotCheckRequest(RequestCallback<ContentEntity> callback) {
        this.callback = callback;
        this.path = "bocbill/api/forgot/forgotCheck";
    }

    @Override
    public void prepare() {
        super.prepare();

    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
