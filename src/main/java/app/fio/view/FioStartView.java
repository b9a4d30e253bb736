/*
 * Interface extending BasePresenter with a single onStart method that takes no arguments.
 */
package app.fio.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;

public interface FioStartView<V extends BasePresenter2> extends BasePresenter<V> {

    void onStart();
}
