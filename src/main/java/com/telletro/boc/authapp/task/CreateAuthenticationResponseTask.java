/*
 * Sends one FioAuthenticationResponse to the server through the FIDO service on a background
 * thread and hands the outcome back on the main thread. doInBackground either wraps the server's
 * reply or wraps the Error carried by a ServerError or CommunicationsException, so the result is
 * always a RelyingPartyResponse that callers test with isSuccessful. onPostExecute passes that
 * wrapper to the optional post-execute listener. If the task is cancelled, only the optional
 * cancelled listener is told. The payload and both listeners must be set before execute, because
 * they are read later, on other threads.
 */
package com.telletro.boc.authapp.task;

import android.os.AsyncTask;

import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.FioAuthenticationResponse;
import com.telletro.boc.authapp.model.FioAuthenticationResponseResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.utils.FidoSdkManager;

/**
 * CreateAuthenticationResponseTask sends the authentication response to the server
 */
public class CreateAuthenticationResponseTask extends AsyncTask<Void, Void, RelyingPartyResponse<FioAuthenticationResponseResponse>> {

    /**
     * Payload read in doInBackground on the worker thread; set through the constructor or setter
     * before execute.
     */
    private FioAuthenticationResponse mAuthenticationResponse;
    /**
     * Optional; when null the result is produced but nobody receives it.
     */
    private IRelyingPartyTaskPostExecute<FioAuthenticationResponseResponse> mPostExecuteListener;
    private IRelyingPartyTaskCancelled mCancelledListener;

    public CreateAuthenticationResponseTask(FioAuthenticationResponse authenticationResponse) {
        mAuthenticationResponse = authenticationResponse;
    }

    public FioAuthenticationResponse getAuthenticationResponse() {
        return mAuthenticationResponse;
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
    public IRelyingPartyTaskPostExecute<FioAuthenticationResponseResponse> getOnPostExecute() {
        return mPostExecuteListener;
    }

    /**
     * AsyncTask calls this instead of onPostExecute once the task is cancelled, so this listener
     * is the caller's only notice in that case.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (getOnCancelled() != null) {
            getOnCancelled().onCancelled();
        }
    }

    public void setAuthenticationResponse(FioAuthenticationResponse authenticationResponse) {
        mAuthenticationResponse = authenticationResponse;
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
    public void setOnPostExecute(IRelyingPartyTaskPostExecute<FioAuthenticationResponseResponse> postExecuteListener) {
        this.mPostExecuteListener = postExecuteListener;
    }

    /**
     * Both caught exception types become an error-bearing wrapper with a null response, so
     * isSuccessful is false and the listener sees an Error rather than an exception.
     */
    @Override
    protected RelyingPartyResponse<FioAuthenticationResponseResponse> doInBackground(Void... params) {
        try {
            FioAuthenticationResponseResponse response = FidoSdkManager.getFidoService()
                    .processFioAuthentication(mAuthenticationResponse);
            return new RelyingPartyResponse<>(response);
        } catch (ServerError se) {
            return new RelyingPartyResponse<>(se.getError());
        } catch (CommunicationsException ce) {
            return new RelyingPartyResponse<>(ce.getError());
        }
    }

    /**
     * Runs on the main thread with the value doInBackground returned; without a listener the
     * result is dropped.
     */
    @Override
    protected void onPostExecute(RelyingPartyResponse<FioAuthenticationResponseResponse> response) {
        super.onPostExecute(response);
        if (getOnPostExecute() != null) {
            getOnPostExecute().onPostExecute(response);
        }
    }
}
