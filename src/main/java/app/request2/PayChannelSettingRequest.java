/*
 * Encrypted request that saves the chosen payment channels, sending the String array under
 * PAY_CHANNELS and delivering a ContentEntity.
 */
package app.request2;

import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

public class PayChannelSettingRequest extends BaseApiRequest<ContentEntity> {

    private String[] channels;

    public PayChannelSettingRequest(String[] channels,RequestCallback<ContentEntity> callback) {
        path = "bocbill/api/userconfig/settingPayChannel";
        this.callback = callback;
        // The array reference is stored as is, so edits made to it before prepare runs change what
        // is sent.
        this.channels=channels;
    }


    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.PAY_CHANNELS, this.channels);

    }

    @Override
    public boolean isEncrypted() {
        return true;
    }
}
