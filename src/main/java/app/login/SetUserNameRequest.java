/*
 * Sets the user name, optionally with a display name, through the settingUserName endpoint, after
 * the parent's prepare step.
 */
package app.login;

import android.text.TextUtils;

import constants.ApiKeys;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class SetUserNameRequest extends BaseApiRequest<ContentEntity> {

    String userNameValue;

    String displayName;

    public SetUserNameRequest(String userNameValue, String displayName, RequestCallback<ContentEntity> callback) {
        this.userNameValue = userNameValue;
        this.displayName = displayName;
        this.callback = callback;
        this.path = "bocbill/api/login/settingUserName";
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.USER_NAME, userNameValue);
        // A null or empty display name is left out of the body entirely, so "" sends only the user
        // name; any other value goes under ApiKeys.ACTION_TYPE.
        if (!TextUtils.isEmpty(displayName)) {
            requestBody.put(ApiKeys.ACTION_TYPE, displayName);
        }
    }

    @Override
    public boolean needSessionCheck() {
        return true;
    }

}
