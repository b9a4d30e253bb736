/*
 * Interface extending BasePresenter with one method that takes three strings: fpToken, kpak and
 * version.
 */
package app.fio.view;

import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.base.BasePresenter2;

public interface FioRegSubmitView<V extends BasePresenter2> extends BasePresenter<V> {

    void onRegSubmitRequested(String fpToken, String kpak, String version);
}
