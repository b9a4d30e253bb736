/*
 * Runs refund queries and submissions and reports their results to an attached RefundView. Callers
 * attach the view first and detach it when it goes away. Each request shows progress, then hides
 * it and shows either the result or the error.
 */
package refund.presenter;

import apirequest.QueryRefundAmountRequest;
import apirequest.SubmitRefundRequest;

import cn.midelor.bocbill.model.refund.module.RefundEntity;
import cn.midelor.bocbill.support.entity.QueryCurrRefundAmtEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import refund.contract.RefundPresenter;
import refund.contract.RefundView;

/**
 * @Description 退款Presenter实现类
 */
public class RefundPresenterImpl implements RefundPresenter {

    /**
     * Set by attachView and cleared by detachView; every callback checks it, so responses that
     * arrive after detaching are silently dropped.
     */
    private RefundView view;

    @Override
    public void queryRefundAmount(String refNo) {
        if (view != null) {
            // Without an attached view the request still runs, but nothing is shown.
            view.showProgress(true);
        }

        new QueryRefundAmountRequest(refNo, new RequestCallback<QueryCurrRefundAmtEntity>() {
            @Override
            public void onFailure(String code, String msg) {
                if (view != null) {
                    // Progress is hidden before the error is shown, on both failure paths.
                    view.showProgress(false);
                    view.showQueryError(code, msg);
                }
            }

            @Override
            public void onSuccess(QueryCurrRefundAmtEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showRefundAmount(response);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(RefundView view) {
        // Replaces any earlier view; only the latest one receives callbacks.
        this.view = view;
    }

    @Override
    public void submitRefund(String refNo, String amount, String orderId, String refundMemo) {
        if (view != null) {
            view.showProgress(true);
        }

        // The request runs whether or not a view is attached; only the UI updates depend on the
        // view.
        new SubmitRefundRequest(refNo, amount,orderId, refundMemo, new RequestCallback<RefundEntity>() {
            @Override
            public void onFailure(String code, String msg) {
                if (view != null) {
                    view.showProgress(false);
                    view.showSubmitError(code, msg);
                }
            }

            @Override
            public void onSuccess(RefundEntity response) {
                if (view != null) {
                    view.showProgress(false);
                    view.showSubmitSuccess(response);
                }
            }
        }).execute();
    }

    @Override
    public void detachView() {
        // Requests still in flight are not cancelled; their callbacks find a null view and do
        // nothing.
        view = null;
    }
}
