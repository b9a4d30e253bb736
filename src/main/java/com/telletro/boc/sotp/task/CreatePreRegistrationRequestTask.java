/*
 * Fetches a SoftTokenPreRegRequestResponse from the FIDO service's preRegisterSoftToken on a
 * background thread. The request uses an identifier built from the key held in AppPreferences, and
 * the wrapped result or error goes to optional callbacks on the main thread. Nothing is passed in
 * at construction. The key is read when the task runs, and the callbacks are read when the outcome
 * is delivered.
 */
package com.telletro.boc.sotp.task;

import android.os.AsyncTask;

import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.model.fidoid;
import com.telletro.boc.authapp.task.IRelyingPartyTaskCancelled;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.sotp.model.SoftTokenPreRegRequestResponse;

/**
 * Task to create a pre-registration request.
 * 
 */
public class CreatePreRegistrationRequestTask
		extends
		AsyncTask<Void, Void, RelyingPartyResponse<SoftTokenPreRegRequestResponse>> {

	private IRelyingPartyTaskPostExecute<SoftTokenPreRegRequestResponse> onPostExecute;

	private IRelyingPartyTaskCancelled onCancelled;

	public IRelyingPartyTaskCancelled getOnCancelled() {
		return onCancelled;
	}

	public IRelyingPartyTaskPostExecute<SoftTokenPreRegRequestResponse> getOnPostExecute() {
		return onPostExecute;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		// Called on the main thread in place of onPostExecute after cancel(); with no listener
		// set, nothing is reported.
		if (getOnCancelled() != null) {
			getOnCancelled().onCancelled();
		}
	}

	public void setOnCancelled(IRelyingPartyTaskCancelled onCancelled) {
		this.onCancelled = onCancelled;
	}

	public void setOnPostExecute(
			IRelyingPartyTaskPostExecute<SoftTokenPreRegRequestResponse> onPostExecute) {
		this.onPostExecute = onPostExecute;
	}

	@Override
	protected RelyingPartyResponse<SoftTokenPreRegRequestResponse> doInBackground(
			Void... params) {
		// Each checked failure becomes a RelyingPartyResponse holding the error, so the
		// post-execute callback handles success and failure alike.
		try {
			// The identifier is built from the stored key at the moment the worker thread runs,
			// not when the task is created.
			SoftTokenPreRegRequestResponse response = FidoSdkManager
					.getFidoService().preRegisterSoftToken(new fidoid(AppPreferences
							.getFioKey()));
			return new RelyingPartyResponse<SoftTokenPreRegRequestResponse>(response);
		} catch (ServerError e) {
			return new RelyingPartyResponse<SoftTokenPreRegRequestResponse>(
					e.getError());
		} catch (CommunicationsException e) {
			return new RelyingPartyResponse<SoftTokenPreRegRequestResponse>(
					e.getError());
		}
	}

	@Override
	protected void onPostExecute(
			RelyingPartyResponse<SoftTokenPreRegRequestResponse> response) {
		super.onPostExecute(response);

		// A null callback leaves the result unhandled.
		if (getOnPostExecute() != null) {
			getOnPostExecute().onPostExecute(response);
		}
	}

}
