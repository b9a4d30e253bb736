/*
 * Runs the pre-login check, sending either a mobile number or a username as the account, together
 * with a login token.
 */
package app.login;

import constants.ApiKeys;
import cn.midelor.bocbill.support.entity.LoginCheckEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class LoginCheckRequest extends BaseApiRequest<LoginCheckEntity> {

    String username;

    String mobile;

    String loginToken;

    public LoginCheckRequest(String mobile, String username, String loginToken, RequestCallback<LoginCheckEntity> callback) {
        this.mobile = mobile;
        this.username = username;
        this.loginToken = loginToken;
        this.callback = callback;
        this.path = "bocbill/api/login/check";
    }

    @Override
    public void prepare() {
        super.prepare();
        // A non-null mobile wins. Mobile "X" with username "u" sends account "X" and type
        // "MOBILE", and a null mobile sends "u" and "USERNAME". An empty mobile string is still
        // non-null, so it picks mobile.
        String username = mobile != null ? mobile : this.username;
        String loginType = mobile != null ? "MOBILE" : "USERNAME";
        //帐号
        requestBody.put(ApiKeys.ACCOUNT, username);
        //登录类型
        requestBody.put(ApiKeys.ACTION_TYPE, "LOGIN");
        //手机或者帐号
        requestBody.put(ApiKeys.ACCOUNT_TYPE, loginType);
        requestBody.put(ApiKeys.LOGIN_TOKEN, loginToken);
    }

    @Override
    public boolean needSessionCheck() {
        return true;
    }

}
