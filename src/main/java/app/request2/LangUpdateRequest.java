/*
 * Encrypted request that sends one language value to the language update path. It uses the raw
 * BaseApiRequest and RequestCallback types, so the response type is not fixed here.
 */
package app.request2;

import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import constants.ApiKeys;

public class LangUpdateRequest extends BaseApiRequest {

    String lang;

    public LangUpdateRequest(String lang, RequestCallback callback) {
        this.lang = lang;
        this.callback = callback;
        path = "bocbill/api/sysconfig/updateLang";
    }

    @Override
    public void prepare() {
        super.prepare();
        requestBody.put(ApiKeys.LANG, this.lang);
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }
}
