/*
 * Requests the registration item configuration from the sysconfig getRegItem endpoint and delivers
 * the reply as a RegisterInitItemEntity. It adds no body fields of its own and relies entirely on
 * the inherited prepare.
 */
package cn.midelor.bocbill.support.network.api.protocol.register;

import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class GetRegItemProtocol extends BaseApiRequest<RegisterInitItemEntity> {

    public GetRegItemProtocol(RequestCallback<RegisterInitItemEntity> callback) {
        path = "bocbill/api/sysconfig/getRegItem";

        this.callback = callback;
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
