/*
 * View callbacks for the registration request step: a FioRegRequestEntity on success, or an error
 * string and a message on failure.
 */
package app.fio.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.FioRegRequestEntity;

public interface FioRegRequestView<V extends BasePresenter> extends BasePresenter2<V> {

    void onRegRequestSuccess(FioRegRequestEntity regRequestBean);

    void onRegRequestError(String error, String message);
}
