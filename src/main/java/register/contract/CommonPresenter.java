/*
 * Presenter contract that joins the action, request and data presenter roles for a CommonView.
 */
package register.contract;

import common.ActionPresenter;
import common.DataPresenter;
import common.RequestPresenter;

public interface CommonPresenter extends ActionPresenter<CommonView>, RequestPresenter<CommonView>, DataPresenter<CommonView> {
}
