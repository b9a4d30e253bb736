/*
 * Sends a FioTransactionResponse to the FIDO service's confirmFioTransaction on a background
 * thread and delivers the resulting FioTransactionResponseResponse or error to optional callbacks
 * on the main thread. The payload comes from the constructor and can be replaced through the
 * setter. It is read when doInBackground runs, so any replacement must happen before execute().
 * Both checked service failures are turned into error-carrying wrappers rather than thrown.
 */
package com.telletro.boc.sotp.task;

import android.os.AsyncTask;

import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.FioTransactionResponse;
import com.telletro.boc.authapp.model.FioTransactionResponseResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.task.IRelyingPartyTaskCancelled;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;
import com.telletro.boc.authapp.utils.FidoSdkManager;

/**
 * Task to create a transation response.
 * 
 */
public class CreateTransactionResponseTask extends
		AsyncTask<Void, Void, RelyingPartyResponse<FioTransactionResponseResponse>> {

	/**
	 * Passed unchanged to confirmFioTransaction on the worker thread; the getter and setter expose
	 * it to the caller.
	 */
	private FioTransactionResponse transactionResponse;

	private IRelyingPartyTaskPostExecute<FioTransactionResponseResponse> onPostExecute;

	private IRelyingPartyTaskCancelled onCancelled;

	/**
	 * Constructor
	 * 
	 * @param transactionResponse
	 */
	public CreateTransactionResponseTask(
			FioTransactionResponse transactionResponse) {
		this.transactionResponse = transactionResponse;
	}

	public IRelyingPartyTaskCancelled getOnCancelled() {
		return onCancelled;
	}

	public IRelyingPartyTaskPostExecute<FioTransactionResponseResponse> getOnPostExecute() {
		return onPostExecute;
	}

	public FioTransactionResponse getTransactionResponse() {
		return transactionResponse;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		// Runs on the main thread instead of onPostExecute after cancel(); the listener is
		// optional.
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

	public void setTransactionResponse(
			FioTransactionResponse transactionResponse) {
		this.transactionResponse = transactionResponse;
	}

	@Override
	protected RelyingPartyResponse<FioTransactionResponseResponse> doInBackground(
			Void... params) {
		// Catching both checked failures and returning them as a wrapper means the post-execute
		// callback is the single place where outcomes arrive.
		try {
			FioTransactionResponseResponse response = FidoSdkManager
					.getFidoService().confirmFioTransaction(this.transactionResponse);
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
		// With no callback, the outcome is dropped without notice.
		if (getOnPostExecute() != null) {
			getOnPostExecute().onPostExecute(response);
		}
	}

}
