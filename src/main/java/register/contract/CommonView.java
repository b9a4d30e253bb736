/*
 * View that joins the action, request and data roles and adds callbacks for coded errors and for a
 * finished refresh.
 */
package register.contract;

import common.ActionView;
import common.DataView;
import common.RequestView;

public interface CommonView extends ActionView<CommonPresenter>, RequestView<CommonPresenter>, DataView<CommonPresenter> {
    void showCommonError(String errorCode, String errorMsg);

    void onRefreshComplete();


}
