/*
 * View callbacks for a validity check: a FioCheckValidEntity on success, or an error string and a
 * message on failure.
 */
package app.fio.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.FioCheckValidEntity;

public interface FioCheckValidView<V extends BasePresenter> extends BasePresenter2<V> {

    void onCheckValidSuccess(FioCheckValidEntity validEntity);

    void onCheckValidError(String error, String message);
}
