/*
 * Sends a type string with daily and yearly limit strings, and chooses the path and the encryption
 * from the type.
 */
package network.request;

import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

public class SmartLimitRequest extends BaseApiRequest {

    private String type;
    private String dailyLimit;
    private String yearlyLimit;
    private boolean settingLimit;

    public SmartLimitRequest(String type, String dailyLimit, String yearlyLimit, RequestCallback callback) {
        super();
        // The literal is the receiver of equals, so a null type gives no exception and takes the
        // else branch.
        if ("LOGIN_M".equals(type)) {
            this.path = "bocbill/api/register/settingLimit";
            // LOGIN_M goes to the register path unencrypted; any other type goes to
            // updateSmartInfo with encryption on, because isEncrypted returns settingLimit.
            this.settingLimit = false;
        } else {
            this.path = "bocbill/api/smartAccountManager/updateSmartInfo";
            this.settingLimit = true;
        }
        this.callback = callback;
        this.type = type;
        this.dailyLimit = dailyLimit;
        this.yearlyLimit = yearlyLimit;
    }

    @Override
    public boolean isEncrypted() {
        return settingLimit;
    }

    public SmartLimitRequest(String type, RequestCallback callback) {
        // Both limits are sent as empty strings.
        this(type, "", "", callback);
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.TYPE, type);
        // The body key is the literal "daylyLimit", which differs from the field name.
        requestBody.put("daylyLimit", dailyLimit);
        requestBody.put("yearlyLimit", yearlyLimit);
    }
}
