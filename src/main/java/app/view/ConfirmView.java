/*
 * BasePresenter extension that shows a confirmation built from a partner reference, a mobile
 * number and an expiry date.
 */
package app.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BaseView;

public interface ConfirmView<V extends BaseView> extends BasePresenter<V> {
    void showConfirmation(String partnerRefNo, String mobile, String expDate);
}
