/*
 * Sends the caller's action value to the confirmCustomerInfo register endpoint and reports the
 * reply to the callback as a ContentEntity. The value is held until prepare copies it into the
 * body.
 */
package cn.midelor.bocbill.support.network.api.protocol.register;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import constants.ApiKeys;

/**
 * 注册确认信息
 */

public class ConfirmCustomerInfoProtocol extends BaseApiRequest<ContentEntity> {

    private String value;

    public ConfirmCustomerInfoProtocol(String value, RequestCallback<ContentEntity> callback) {
        this.value = value;
        this.callback = callback;

        path = "bocbill/api/register/confirmCustomerInfo";
    }

    @Override
    public void prepare() {
        super.prepare();
        // Added after super.prepare, so the base step always runs before the action entry is
        // written.
        requestBody.put(ApiKeys.ACTION, value);
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
