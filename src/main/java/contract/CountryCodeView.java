package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.CountryCodeListEntity;

/**
 * Result of loading the country calling codes.
 */
public interface CountryCodeView extends BaseView<CountryCodeContract> {

    void onCountryCodeSuccess(CountryCodeListEntity entity);

    void onCountryCodeError(String error, String message);
}
