/*
 * Callback reporting a selected CountryCode together with an int code.
 */
package cn.midelor.bocbill.model.register.view.select;

import cn.midelor.bocbill.model.base.common.bean.CountryCode;

public interface CountryCodeSelectListener {
    void onCountrySelected(int code, CountryCode iterm);
}
