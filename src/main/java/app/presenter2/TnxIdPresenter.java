/*
 * Fetches a transaction id for a TxnIdView by executing GetTxnIdProtocol with progress shown. The
 * callback then hides progress and passes the entity or the error code and message to the view.
 * The view field is set by attachView, cleared by detachView and checked for null at each use, so
 * a late response after detach is dropped.
 */
package app.presenter2;

import cn.midelor.bocbill.support.entity.GetTnxIdEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.network.api.protocol.register.GetTxnIdProtocol;

import contract.TxnIdContract;
import contract.TxnIdView;

public class TnxIdPresenter implements TxnIdContract{

    private TxnIdView view;

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void getTxnId() {
        if (view != null) {
            view.showProgress(true);
        }

        new GetTxnIdProtocol("F", new RequestCallback<GetTnxIdEntity>() {
            @Override
            public void onSuccess(GetTnxIdEntity data) {
                if(view != null) {
                    view.showProgress(false);
                    view.showTxnId(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if(view != null) {
                    view.showProgress(false);
                    view.showTxnIdError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void attachView(TxnIdView view) {
        this.view = view;
    }
}
