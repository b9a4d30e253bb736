/*
 * View for both lists driven by TransferListPresenter: each list arrives as its entity plus a list
 * of strings, and each has its own error callback taking a code and a message.
 */
package app.transfer.mvp;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.support.entity.GlobalRoamingListEntity;
import cn.midelor.bocbill.support.entity.TransferListEntity;

import java.util.List;

public interface TransferListView extends BaseView<TransferListPresenter>
{
    public void showTransferList(TransferListEntity entity, List<String> transferList);

    public void showTransferListError(String errorCode, String errorMsg);

    public void showRoamingListError(String errorCode, String errorMsg);

    public void showRoamingList(GlobalRoamingListEntity entity, List<String> roamingList);
}
