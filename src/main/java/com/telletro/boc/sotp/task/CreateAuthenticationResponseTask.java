/*
 * Sends a soft-token authentication payload to the FIDO service on a background thread and hands
 * the outcome to callbacks the caller supplies. The payload comes from the constructor or setter,
 * and doInBackground passes it to authenticateSoftToken. The result or error is wrapped in a
 * RelyingPartyResponse, which onPostExecute forwards on the main thread. A cancelled task reports
 * to the cancel listener instead. Both callbacks are read only when the outcome is delivered, so
 * attach them before execute().
 */
package com.telletro.boc.sotp.task;

import android.os.AsyncTask;

import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.task.IRelyingPartyTaskCancelled;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponse;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponseResponse;

/**
 * ASyncTask to create an authentication response.
 * 
 */
public class CreateAuthenticationResponseTask extends
		AsyncTask<Void, Void, RelyingPartyResponse<SoftTokenAuthenticationResponseResponse>> {

	/**
	 * Read on the worker thread when doInBackground runs, so it should be in place before
	 * execute(); it is passed unchanged to authenticateSoftToken.
	 */
	private SoftTokenAuthenticationResponse authenticationResponse;

	private IRelyingPartyTaskPostExecute<SoftTokenAuthenticationResponseResponse> onPostExecute;

	private IRelyingPartyTaskCancelled onCancelled;

	/**
	 * Constructor.
	 * 
	 * @param authenticationResponse
	 */
	public CreateAuthenticationResponseTask(
			SoftTokenAuthenticationResponse authenticationResponse) {
		this.authenticationResponse = authenticationResponse;
	}

	public SoftTokenAuthenticationResponse getAuthenticationResponse() {
		return authenticationResponse;
	}

	public IRelyingPartyTaskCancelled getOnCancelled() {
		return onCancelled;
	}

	public IRelyingPartyTaskPostExecute<SoftTokenAuthenticationResponseResponse> getOnPostExecute() {
		return onPostExecute;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		// AsyncTask calls this on the main thread in place of onPostExecute once cancel() has
		// taken effect; with no listener attached, the cancellation goes unreported.
		if (getOnCancelled() != null) {
			getOnCancelled().onCancelled();
		}
	}

	public void setAuthenticationResponse(
			SoftTokenAuthenticationResponse authenticationResponse) {
		this.authenticationResponse = authenticationResponse;
	}

	public void setOnCancelled(IRelyingPartyTaskCancelled onCancelled) {
		this.onCancelled = onCancelled;
	}

	public void setOnPostExecute(
			IRelyingPartyTaskPostExecute<SoftTokenAuthenticationResponseResponse> onPostExecute) {
		this.onPostExecute = onPostExecute;
	}

	@Override
	protected RelyingPartyResponse<SoftTokenAuthenticationResponseResponse> doInBackground(
			Void... params) {
		// ServerError and CommunicationsException each become an error-carrying wrapper instead of
		// an exception, so the post-execute callback sees both failures and results the same way;
		// any other exception escapes the worker thread.
		try {
			SoftTokenAuthenticationResponseResponse response = FidoSdkManager
					.getFidoService().authenticateSoftToken(
							this.authenticationResponse);
			return new RelyingPartyResponse<SoftTokenAuthenticationResponseResponse>(
					response);
		} catch (ServerError e) {
			return new RelyingPartyResponse<SoftTokenAuthenticationResponseResponse>(
					e.getError());
		} catch (CommunicationsException e) {
			return new RelyingPartyResponse<SoftTokenAuthenticationResponseResponse>(
					e.getError());
		}
	}

	@Override
	protected void onPostExecute(
			RelyingPartyResponse<SoftTokenAuthenticationResponseResponse> response) {
		super.onPostExecute(response);

		// With no callback set, the result is dropped.
		if (getOnPostExecute() != null) {
			getOnPostExecute().onPostExecute(response);
		}
	}

}
