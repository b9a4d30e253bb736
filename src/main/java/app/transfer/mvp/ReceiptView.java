/*
 * View that shows a receipt page by an integer, or a receipt error code and message.
 */
package app.transfer.mvp;

import cn.midelor.bocbill.model.base.BaseView;

public interface ReceiptView extends BaseView<ReceiptPresenter>
{
    public void showReceiptPage(int msg);

    public void showReceiptError(String errorCode, String errorMsg);
}
