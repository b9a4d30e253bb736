/*
 * Submits a FioCancelResponse to the FIDO service's cancelFioAuthentication on a background thread
 * and delivers the wrapped FioTransactionResponseResponse or error to optional callbacks on the
 * main thread. The cancel payload is fixed at construction, since no setter exists, and it is the
 * only request input. The callbacks are looked up only when the result or cancellation arrives, so
 * attaching them any time before then is enough.
 */
package com.telletro.boc.sotp.task;

import android.os.AsyncTask;

import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.FioCancelResponse;
import com.telletro.boc.authapp.model.FioTransactionResponseResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.task.IRelyingPartyTaskCancelled;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;
import com.telletro.boc.authapp.utils.FidoSdkManager;

/**
 * ASyncTask to create a cancelation response.
 * 
 */
public class CreateCancelResponseTask extends
		AsyncTask<Void, Void, RelyingPartyResponse<FioTransactionResponseResponse>> {

	/**
	 * Assigned only by the constructor and passed unchanged to cancelFioAuthentication.
	 */
	private FioCancelResponse cancelResponse;

	private IRelyingPartyTaskPostExecute<FioTransactionResponseResponse> onPostExecute;

	private IRelyingPartyTaskCancelled onCancelled;

	/**
	 * Constructor.
	 * 
	 * @param cancelResponse
	 */
	public CreateCancelResponseTask(FioCancelResponse cancelResponse) {
		this.cancelResponse = cancelResponse;
	}

	public IRelyingPartyTaskCancelled getOnCancelled() {
		return onCancelled;
	}

	public IRelyingPartyTaskPostExecute<FioTransactionResponseResponse> getOnPostExecute() {
		return onPostExecute;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// AsyncTask runs this on the main thread rather than onPostExecute when the task was
		// cancelled; the listener is optional.
		if (getOnCancelled() != null) {
			getOnCancelled().onCancelled();
		}
	}

	public void setOnCancelled(IRelyingPartyTaskCancelled onCancelled) {
		this.onCancelled = onCancelled;
	}

	public void setOnPostExecute(
			IRelyingPartyTaskPostExecute<FioTransactionResponseResponse> onPostExecute) {
		this.onPostExecute = onPostExecute;
	}

	@Override
	protected RelyingPartyResponse<FioTransactionResponseResponse> doInBackground(
			Void... params) {
		// ServerError and CommunicationsException are turned into an error-carrying wrapper, so
		// the callback sees failures as data; other exceptions are not caught here.
		try {
			FioTransactionResponseResponse response = FidoSdkManager
					.getFidoService().cancelFioAuthentication(this.cancelResponse);
			return new RelyingPartyResponse<FioTransactionResponseResponse>(
					response);
		} catch (ServerError e) {
			return new RelyingPartyResponse<FioTransactionResponseResponse>(
					e.getError());
		} catch (CommunicationsException e) {
			return new RelyingPartyResponse<FioTransactionResponseResponse>(
					e.getError());
		}
	}

	@Override
	protected void onPostExecute(
			RelyingPartyResponse<FioTransactionResponseResponse> response) {
		super.onPostExecute(response);

		// Without a post-execute callback, the outcome is discarded.
		if (getOnPostExecute() != null) {
			getOnPostExecute().onPostExecute(response);
		}
	}

}
