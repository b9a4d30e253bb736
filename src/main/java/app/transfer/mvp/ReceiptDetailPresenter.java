/*
 * Presenter that loads the detail of one receipt, chosen by an integer id.
 */
package app.transfer.mvp;

import cn.midelor.bocbill.model.base.BasePresenter;

public interface ReceiptDetailPresenter extends BasePresenter<ReceiptDetailView>
{
    public void loadReceiptDetail(int receiptId);
}
