/*
 * Presenter that queries the trace record for a transaction id and shows either the trace or a
 * trace error on the attached view. Progress is switched on before the request and off in both
 * outcomes. The callbacks return early when detachView has cleared the view field, so a late
 * response does nothing.
 */
package app.presenter;

import apirequest.QueryRecordRequest;

import cn.midelor.bocbill.model.transaction.module.TransactionCashierTraceEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import ui.mvp.contract.TraceEntityView;
import ui.mvp.contract.TraceView;

public class TransactionTracePresenter implements TraceView {
    private TraceEntityView view;
    @Override
    public void showTraceMessage(String id) {
        // The request is still sent when no view is attached; only the UI updates are skipped.
        if (view != null) {
            view.showProgress(true);
        }

        QueryRecordRequest request = new QueryRecordRequest(id, new RequestCallback<TransactionCashierTraceEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view == null) return;
                view.showProgress(false);
                view.showTraceError(errorMsg);
            }

            @Override
            public void onSuccess(TransactionCashierTraceEntity response) {
                if (view == null) return;
                view.showProgress(false);
                view.showTrace(response);
            }
        });
        request.execute();
    }

    @Override
    public void attachView(TraceEntityView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
