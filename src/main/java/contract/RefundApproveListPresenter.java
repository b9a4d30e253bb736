package contract;

import cn.midelor.bocbill.model.base.BasePresenter;

/**
 * Refund approval list: approval switch and number of pending refunds.
 */
public interface RefundApproveListPresenter extends BasePresenter<RefundApproveListView> {

    void querySwitchStatus();

    void queryUnapprovedRecordCount();
}
