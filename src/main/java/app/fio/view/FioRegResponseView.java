/*
 * View callbacks for the registration response step: a FioRegResponseEntity on success, or an
 * error string and a message on failure.
 */
package app.fio.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.FioRegResponseEntity;

public interface FioRegResponseView<V extends BasePresenter> extends BasePresenter2<V> {

    void onRegResponseSuccess(FioRegResponseEntity regResponseBean);

    void onRegResponseError(String error, String message);
}
