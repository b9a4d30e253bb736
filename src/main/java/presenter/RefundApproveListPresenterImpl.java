package presenter;

import cn.midelor.bocbill.model.refundapprove.module.RefundApproveSwitchEntity;
import cn.midelor.bocbill.model.refundapprove.module.RefundUnapprovedRecordCountEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import contract.RefundApproveListPresenter;
import contract.RefundApproveListView;

import refundrequest.PendingRefundCountRequest;
import refundrequest.RefundCheckSwitchStatusRequest;

/**
 * Refund approval list: state of the approval switch and number of refunds waiting for approval.
 */
public class RefundApproveListPresenterImpl implements RefundApproveListPresenter {
    private RefundApproveListView view;

    @Override
    public void querySwitchStatus() {
        if (view != null) {
            view.showProgress(true);
        }
        new RefundCheckSwitchStatusRequest(new RequestCallback<RefundApproveSwitchEntity>() {
            @Override
            public void onSuccess(RefundApproveSwitchEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.onSwitchStatusLoaded(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void queryUnapprovedRecordCount() {
        if (view != null) {
            view.showProgress(true);
        }
        new PendingRefundCountRequest(new RequestCallback<RefundUnapprovedRecordCountEntity>() {
            @Override
            public void onSuccess(RefundUnapprovedRecordCountEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.onRecordCountLoaded(response);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showFailure(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(RefundApproveListView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
