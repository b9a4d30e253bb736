/*
 * Sends one caller-supplied string to the initCustomerInfo endpoint under the INFO_VALUE key,
 * unlike the action key used by the other single-value register requests. prepare adds it after
 * the base step.
 */
package cn.midelor.bocbill.support.network.api.protocol.register;

import cn.midelor.bocbill.support.entity.BaseEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import constants.ApiKeys;

/**
 * 初始 customer信息
 */

public class InitCustomerInfoProtocol extends BaseApiRequest<BaseEntity> {
    private String value;

    public InitCustomerInfoProtocol(String value, RequestCallback<BaseEntity> callback) {
        path = "bocbill/api/register/initCustomerInfo";
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void prepare() {
        super.prepare();

        requestBody.put(ApiKeys.INFO_VALUE, value);
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
