/*
 * Unencrypted API request that sends one activity id to the parameter lookup path and delivers an
 * ActivityEntity to the given callback.
 */
package app.request2;

import cn.midelor.bocbill.support.entity.ActivityEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

public class ActivityRequest extends BaseApiRequest<ActivityEntity> {

    String activityId;

    public ActivityRequest(String activityId, RequestCallback<ActivityEntity> callback) {
        this.activityId = activityId;
        this.callback = callback;
        path = "bocbill/parameter/getValue";
        this.encrypt = false;
    }

    @Override
    public void prepare() {
        super.prepare();
        // Added after the base preparation; the id is put without a null or empty check.
        requestBody.put(ApiKeys.ACTIVITY_ID, this.activityId);

    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
