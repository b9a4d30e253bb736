/*
 * Interface extending BasePresenter with one method, checkValid, which takes a device id string.
 */
package app.fio.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;

public interface FioCheckValidRequestView<V extends BasePresenter2> extends BasePresenter<V> {

    void checkValid(String deviceId);
}
