/*
 * Presenter for confirming a transfer that combines the load, result and detail roles; confirming
 * takes a verification pre-ticket together with the confirm request.
 */
package app.transfer.mvp;

import app.transfer.common.DetailPresenter;
import app.transfer.common.LoadPresenter;
import app.transfer.common.ResultPresenter;
import cn.midelor.bocbill.support.entity.TransferConfirmReq;

public interface TransferConfirmPresenter extends LoadPresenter<TransferConfirmView>, ResultPresenter<TransferConfirmView>, DetailPresenter<TransferConfirmView>
{
    public void confirmTransfer(String verificationPreTicket, TransferConfirmReq req);
}
