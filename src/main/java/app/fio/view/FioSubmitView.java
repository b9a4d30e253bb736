/*
 * Interface extending BasePresenter with one method that receives an error string and a message.
 */
package app.fio.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;

public interface FioSubmitView<V extends BasePresenter2> extends BasePresenter<V> {

    void onSubmitError(String error, String message);
}
