package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Country calling codes.
 */
public interface CountryCodeContract extends BasePresenter<CountryCodeView> {

    void loadCountryCodes();
}
