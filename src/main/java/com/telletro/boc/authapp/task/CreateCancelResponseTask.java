package com.telletro.boc.authapp.task;

import android.os.AsyncTask;

import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.FioCancelResponse;
import com.telletro.boc.authapp.model.FioTransactionResponseResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.utils.FidoSdkManager;

/**
 * CreateCancelResponseTask sends the cancel response to the server for verification
 */
public class CreateCancelResponseTask extends AsyncTask<Void, Void, RelyingPartyResponse<FioTransactionResponseResponse>> {

    /**
     * Sent unchanged on the worker thread; it is fixed at construction and has no setter.
     */
    private FioCancelResponse cancelResponse;
    private IRelyingPartyTaskPostExecute<FioTransactionResponseResponse> mPostExecuteListener;
    private IRelyingPartyTaskCancelled mCancelledListener;


    public CreateCancelResponseTask(FioCancelResponse cancelResponse) {
        super();
        this.cancelResponse = cancelResponse;
    }

    /**
     * @return Return the onCancelled listener to calling class.
     */
    public IRelyingPartyTaskCancelled getOnCancelled() {
        return mCancelledListener;
    }

    /**
     * @return Return the onPostExecute listener to calling class.
     */
    public IRelyingPartyTaskPostExecute<FioTransactionResponseResponse> getOnPostExecute() {
        return mPostExecuteListener;
    }

    /**
     * Called instead of onPostExecute when the task is cancelled, so the post-execute listener
     * never sees a cancelled run.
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
    public void setOnPostExecute(IRelyingPartyTaskPostExecute<FioTransactionResponseResponse> postExecuteListener) {
        this.mPostExecuteListener = postExecuteListener;
    }

    @Override
    protected RelyingPartyResponse<FioTransactionResponseResponse> doInBackground(Void... params) {
        // ServerError and CommunicationsException are reported through the result instead of
        // thrown. A null error taken from either exception makes the result look successful with
        // no payload.
        try {
            FioTransactionResponseResponse response = FidoSdkManager.getFidoService()
                    .cancelFioTransaction(cancelResponse);
            return new RelyingPartyResponse<>(response);
        } catch (ServerError se) {
            return new RelyingPartyResponse<>(se.getError());
        } catch (CommunicationsException ce) {
            return new RelyingPartyResponse<>(ce.getError());
        }
    }

    /**
     * Runs on the UI thread. A missing listener silently drops the result.
     */
    @Override
    protected void onPostExecute(RelyingPartyResponse<FioTransactionResponseResponse> response) {
        super.onPostExecute(response);
        if (getOnPostExecute() != null) {
            getOnPostExecute().onPostExecute(response);
        }
    }

}
