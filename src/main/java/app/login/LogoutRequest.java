/*
 * Sends a logout call to the login/out endpoint with no request-specific body fields.
 */
package app.login;

import cn.midelor.bocbill.support.network.api.BaseApiRequest;

public class LogoutRequest extends BaseApiRequest {

    public LogoutRequest() {
        this.path = "bocbill/api/login/out";
    }

    @Override
    public boolean needSessionCheck() {
        return true;
    }

}
