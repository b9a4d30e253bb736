/*
 * Company info view that shows coded errors and navigates to the license step.
 */
package register.contract;

import cn.midelor.bocbill.model.base.BasePresenter2;

public interface CompanyInfoViewContract extends BasePresenter2<CompanyInfoPresenter> {

    void showError(String code, String message);

    void navigateToLicense();
}
