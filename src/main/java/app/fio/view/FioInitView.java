/*
 * View callbacks for the init step: a FioInitEntity on success, or an error and a message on
 * failure.
 */
package app.fio.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;
import cn.midelor.bocbill.support.entity.FioInitEntity;

public interface FioInitView<V extends BasePresenter> extends BasePresenter2<V> {

    void onInitSuccess(FioInitEntity fioInitEntity);

    void onInitError(String error, String message);
}
