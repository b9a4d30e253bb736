package com.telletro.boc.authapp.task;

import android.os.AsyncTask;

import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.FioTransactionRequestResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.model.fidoid;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;

/**
 * CreateTransactionRequestTask requests the transaction request from the server
 */
public class CreateTransactionRequestTask extends AsyncTask<Void, Void, RelyingPartyResponse<FioTransactionRequestResponse>> {

    private IRelyingPartyTaskPostExecute<FioTransactionRequestResponse> mPostExecuteListener;
    private IRelyingPartyTaskCancelled mCancelledListener;

    /**
     * @return Return the onCancelled listener to calling class.
     */
    public IRelyingPartyTaskCancelled getOnCancelled() {
        return mCancelledListener;
    }

    /**
     * @return Return the onPostExecute listener to calling class.
     */
    public IRelyingPartyTaskPostExecute<FioTransactionRequestResponse> getOnPostExecute() {
        return mPostExecuteListener;
    }

    /**
     * Replaces onPostExecute for a cancelled task, so only this listener is told.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (getOnCancelled() != null) {
            getOnCancelled().onCancelled();
        }
    }

    /**
     * Attaches a cancelled listener to the task
     *
     * @param cancelledListener the cancelled listener to attach to the task
     */
    public void setOnCancelled(IRelyingPartyTaskCancelled cancelledListener) {
        this.mCancelledListener = cancelledListener;
    }

    /**
     * Attaches a postExecute listener to the task
     *
     * @param postExecuteListener the postExecute listener to attach to the task
     */
    public void setOnPostExecute(IRelyingPartyTaskPostExecute<FioTransactionRequestResponse> postExecuteListener) {
        this.mPostExecuteListener = postExecuteListener;
    }

    @Override
    protected RelyingPartyResponse<FioTransactionRequestResponse> doInBackground(Void... params) {
        // The FIO key is read from preferences on the worker thread at run time. Server and
        // communication failures become error results; any other exception propagates out of
        // doInBackground.
        try {
            FioTransactionRequestResponse response = FidoSdkManager.getFidoService()
                    .requestFioTransaction(new fidoid(AppPreferences.getFioKey()));
            return new RelyingPartyResponse<>(response);
        } catch (ServerError se) {
            return new RelyingPartyResponse<>(se.getError());
        } catch (CommunicationsException ce) {
            return new RelyingPartyResponse<>(ce.getError());
        }
    }

    /**
     * Delivered on the UI thread. With no listener set, nothing happens with the result.
     */
    @Override
    protected void onPostExecute(RelyingPartyResponse<FioTransactionRequestResponse> response) {
        super.onPostExecute(response);
        if (getOnPostExecute() != null) {
            getOnPostExecute().onPostExecute(response);
        }
    }
}
