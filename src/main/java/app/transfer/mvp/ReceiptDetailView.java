/*
 * View that shows receipt detail by an integer page, or an error code and message.
 */
package app.transfer.mvp;

import cn.midelor.bocbill.model.base.BaseView;

public interface ReceiptDetailView extends BaseView<ReceiptDetailPresenter>
{
    public void showReceiptDetail(int page);

    public void showDetailError(String errorCode, String errorMsg);
}
