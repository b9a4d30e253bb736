/*
 * Request for the country code list path that delivers a CountryCodeListEntity to the callback,
 * adding nothing to the base request body.
 */
package app.request2;

import cn.midelor.bocbill.support.entity.CountryCodeListEntity;
import cn.midelor.bocbill.support.network.api.BaseApiRequest;
import cn.midelor.bocbill.support.network.api.RequestCallback;

public class CountryCodeRequest extends BaseApiRequest<CountryCodeListEntity> {

    public CountryCodeRequest(RequestCallback<CountryCodeListEntity> callback) {
        this.path = "bocbill/api/countryCode/getCountryCode";
        this.callback = callback;
        this.encrypt = false;
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }
}
