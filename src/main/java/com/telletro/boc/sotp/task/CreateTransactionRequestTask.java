/*
 * Requests a FioTransactionRequestResponse from the FIDO service on a background thread via
 * requestFioRegistration. The request uses an identifier made from the key stored in
 * AppPreferences, and the wrapped result or error is passed to optional callbacks on the main
 * thread. The task carries no request payload of its own. Callbacks must be attached before the
 * outcome is delivered, since they are looked up only then.
 */
package com.telletro.boc.sotp.task;

import android.os.AsyncTask;

import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.FioTransactionRequestResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.model.fidoid;
import com.telletro.boc.authapp.task.IRelyingPartyTaskCancelled;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;

/**
 * Task to create a transation request.
 * 
 */
public class CreateTransactionRequestTask extends
		AsyncTask<Void, Void, RelyingPartyResponse<FioTransactionRequestResponse>> {

	private IRelyingPartyTaskPostExecute<FioTransactionRequestResponse> onPostExecute;

	private IRelyingPartyTaskCancelled onCancelled;

	public IRelyingPartyTaskCancelled getOnCancelled() {
		return onCancelled;
	}

	public IRelyingPartyTaskPostExecute<FioTransactionRequestResponse> getOnPostExecute() {
		return onPostExecute;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		// AsyncTask calls this instead of onPostExecute when the task was cancelled; a missing
		// listener makes the cancellation silent.
		if (getOnCancelled() != null) {
			getOnCancelled().onCancelled();
		}
	}

	public void setOnCancelled(IRelyingPartyTaskCancelled onCancelled) {
		this.onCancelled = onCancelled;
	}

	public void setOnPostExecute(
			IRelyingPartyTaskPostExecute<FioTransactionRequestResponse> onPostExecute) {
		this.onPostExecute = onPostExecute;
	}

	@Override
	protected RelyingPartyResponse<FioTransactionRequestResponse> doInBackground(
			Void... params) {
		// ServerError and CommunicationsException both end up as an error-carrying wrapper, so
		// neither reaches the caller as an exception.
		try {
			// The stored key is read on the worker thread at run time.
			FioTransactionRequestResponse response = FidoSdkManager
					.getFidoService().requestFioRegistration(new fidoid(AppPreferences
							.getFioKey()));
			return new RelyingPartyResponse<FioTransactionRequestResponse>(
					response);
		} catch (ServerError e) {
			return new RelyingPartyResponse<FioTransactionRequestResponse>(
					e.getError());
		} catch (CommunicationsException e) {
			return new RelyingPartyResponse<FioTransactionRequestResponse>(
					e.getError());
		}
	}

	@Override
	protected void onPostExecute(
			RelyingPartyResponse<FioTransactionRequestResponse> response) {
		super.onPostExecute(response);

		// If no callback was set, the result is discarded.
		if (getOnPostExecute() != null) {
			getOnPostExecute().onPostExecute(response);
		}
	}

}
