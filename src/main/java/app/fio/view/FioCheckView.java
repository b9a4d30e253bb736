/*
 * View callbacks for a check step: onCheckSuccess receives a FioCheckEntity, and onCheckError
 * receives an error and a message.
 */
package app.fio.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.FioCheckEntity;

public interface FioCheckView<V extends BasePresenter> extends BasePresenter2<V> {

    void onCheckSuccess(FioCheckEntity checkEntity);

    void onCheckError(String error, String message);
}
