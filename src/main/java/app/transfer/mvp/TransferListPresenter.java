/*
 * Presenter that issues separate requests for the transfer list and the roaming list.
 */
package app.transfer.mvp;

import cn.midelor.bocbill.model.base.BasePresenter;

public interface TransferListPresenter extends BasePresenter<TransferListView>
{
    public void requestTransferList();

    public void requestRoamingList();
}
