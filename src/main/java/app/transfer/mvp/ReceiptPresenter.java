/*
 * Presenter that loads one page of receipts by page number.
 */
package app.transfer.mvp;

import cn.midelor.bocbill.model.base.BasePresenter;

public interface ReceiptPresenter extends BasePresenter<ReceiptView>
{
    public void loadReceiptPage(int pageNo);
}
