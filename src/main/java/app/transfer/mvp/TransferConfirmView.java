/*
 * View for transfer confirmation that combines the load, result and detail roles; on success it
 * receives the original confirm request with the completion entity, and otherwise an error code
 * and message.
 */
package app.transfer.mvp;

import app.transfer.common.DetailView;
import app.transfer.common.LoadView;
import app.transfer.common.ResultView;
import cn.midelor.bocbill.support.entity.TransferCompleteEntity;
import cn.midelor.bocbill.support.entity.TransferConfirmReq;

public interface TransferConfirmView extends LoadView<TransferConfirmPresenter>, ResultView<TransferConfirmPresenter>, DetailView<TransferConfirmPresenter>
{
    public void showTransferComplete(TransferConfirmReq request, TransferCompleteEntity entity);

    public void showConfirmError(String errorCode, String errorMsg);
}
