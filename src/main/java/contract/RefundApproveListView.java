package contract;

import cn.midelor.bocbill.model.base.BaseView;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveSwitchEntity;
import cn.midelor.bocbill.model.refundapprove.module.RefundUnapprovedRecordCountEntity;

/**
 * Results of the refund approval list requests.
 */
public interface RefundApproveListView extends BaseView<RefundApproveListPresenter> {

    void onSwitchStatusLoaded(RefundApproveSwitchEntity entity);

    void showError(String errorCode, String errorMsg);

    void onRecordCountLoaded(RefundUnapprovedRecordCountEntity entity);

    void showFailure(String errorCode, String errorMsg);
}
