/*
 * Unencrypted request to the register checkFrpResult path that carries an FRP journal number and
 * sequence number. The constructor fixes the callback and path. prepare runs the base prepare
 * first and then adds the two fields to requestBody.
 */
package app.register.request;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

public class CheckFrpResultRequest extends BaseApiRequest<ContentEntity>{
    private String frpJnlNo;
    private String frpSeqNum;

    public CheckFrpResultRequest(String frpJnlNo, String frpSeqNum, RequestCallback<ContentEntity> callback) {
        this.callback = callback;
        this.frpJnlNo = frpJnlNo;
        this.frpSeqNum = frpSeqNum;
        this.path = "ewallet/api/register/checkFrpResult";
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.FRP_JNL_NO, frpJnlNo);
        requestBody.put(ApiKeys.FRP_SEQ_NUM, frpSeqNum);
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
