/*
 * Unencrypted request that submits a rating and a comment for the given username to the
 * smiling-face add path, delivering a ContentEntity.
 */
package app.request2;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

public class SmilingFaceAddRequest extends BaseApiRequest<ContentEntity> {

    /**
     * These fields are public, and prepare reads them when it runs, so values changed after
     * construction are the ones sent.
     */
    public String username;
    public String rating;
    public String comment;

    public SmilingFaceAddRequest(String username, String rating, String comment,RequestCallback<ContentEntity> callback) {
        this.username = username;
        this.rating = rating;
        this.comment = comment;
        this.callback = callback;
        this.path = "bocbill/api/smilingFace/add";
        this.encrypt = false;
    }

    @Override
    public void prepare() {
        super.prepare();
        // The username goes under the TYPE key.
        requestBody.put(ApiKeys.TYPE, this.username);
        requestBody.put(ApiKeys.RATING, this.rating);
        requestBody.put(ApiKeys.COMMENT, this.comment);
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
