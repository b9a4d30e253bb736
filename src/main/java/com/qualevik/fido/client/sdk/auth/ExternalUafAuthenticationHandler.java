/*
 * Hands authentication for an authenticator group to an external UAF client app. The stored UAF
 * requests are rewritten for that client, serialised to JSON and sent in an Intent that starts
 * UafClientAuthenticateActivity. Before that, this handler is registered with AuthResultDispatcher
 * so it receives the outcome. A success message is stored in ConfirmationStore and then parsed and
 * verified on a background task, which also reconciles the final-challenge parameters across
 * handlers sharing the same request. Errors carry the authenticator only when the group has a
 * single AAID.
 */
package com.qualevik.fido.client.sdk.auth;

import android.content.Intent;
import android.os.AsyncTask;

import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.AuthenticationOperation;
import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.manager.ClientAuthenticatorManager;
import com.qualevik.fido.client.sdk.match.PolicyFactory;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.uaf.version.UafVersions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import confirmation.ConfirmationStore;
import app.uaf.embedded.AuthRequest;
import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.AuthenticatorList;
import app.extensions.SdkRegistry;
import logging.Logger2;
import app.discovery.AuthenticatorRegistry;
import app.sdk.SdkState;

import java.security.SignatureException;

/** Concrete implementation of the handler used to orchestrate the authentication flow of an external UAF client. */
public class ExternalUafAuthenticationHandler extends BaseAuthenticationHandler<AuthenticatorHolder> implements
		IExternalUafAuthenticationCallback {

	/**
	 * Reference to the running finalise task; onFinalised and onCancelled set it back to null.
	 */
	protected FinaliseExternalAuthTask finaliseTask;
	private Gson gson;

	public ExternalUafAuthenticationHandler() {
		gson = new GsonBuilder().disableHtmlEscaping().create();
	}

	@Override
	public void startAuthentication(AuthenticatorGroup authenticatorGroup, AuthRequest authRequest, AuthenticationOperation.AuthenticationListener listener) {
		// The base class stores the group, request and listener before performAuthentication reads
		// them.
		super.startAuthentication(authenticatorGroup, authRequest, listener);
		performAuthentication();
	}

	/** @see com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback
	 */
	@Override
	public void onUafAuthenticationComplete(String message) {
		Logger2.info("UAF authentication on external UAF client succeeded.");
		// The raw response is stored under the external client's name before verification starts,
		// so it is kept whatever the verification outcome.
		ConfirmationStore.getInstance().put(getAuthenticatorManager().getName(), message);
		startFinalise(message);
	}

	/** @see com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback
	 */
	@Override
	public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
		Logger2.error("UAF authentication on external UAF client failed. Code: " + error.getCode() + ", Message: " + error.getMessage());
		getListener().onError(decorateError(error));
	}

	protected com.qualevik.fido.client.sdk.core.Error decorateError(com.qualevik.fido.client.sdk.core.Error error) {
		// With exactly one AAID, the error is tied to that authenticator from the registry. With
		// several there is no single authenticator to name, so the error is returned unchanged.
		if (getAaids().length == 1) {
			return new com.qualevik.fido.client.sdk.core.Error(error, AuthenticatorRegistry.getInstance().getAuthenticator(getAaids()[0]));
		}
		return error;
	}

	/** Starts the background task to complete the authentication with an external UAF client.
	 * @param message is the UAF client response message.
	 */
	protected void startFinalise(String message) {
		finaliseTask = new FinaliseExternalAuthTask(message);
		finaliseTask.execute();
	}

	/** Sends a UAF request to the external UAF client.
	 * @param requests is the array of embedded UAF requests.
	 */
	protected void sendAuthenticationRequest(AuthenticationRequest[] requests) {
		Logger2.info("Send authentication request message to external UAF client: " + getAuthenticatorManager().getName());
		String requestMessage = gson.toJson(requests);
		Logger2.info("Authentication request message: " + requestMessage);
		// Registered before the activity starts, so the result callbacks for this request can be
		// routed back to this handler.
		AuthResultDispatcher.getInstance().register(this);

		Intent intent = new Intent(SdkState.getInstance().getContext(), UafClientAuthenticateActivity.class);
		intent.putExtra(UafClientAuthenticateActivity.EXTRA_AUTHENTICATION_REQUEST, requestMessage);
		intent.putExtra(UafClientAuthenticateActivity.EXTRA_UAF_CLIENT_IDENTIFIER, getAuthenticatorManager().getName());
		// NEW_TASK lets the activity start from the SDK's stored context, which need not be an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		SdkState.getInstance().getContext().startActivity(intent);
	}

	/** Attempts to authenticate the user using an external UAF client
	 */
	protected void performAuthentication() {
		try {
			// Any exception while building or sending the requests is logged with the group and
			// reported through decorateError.
			sendAuthenticationRequest(buildAuthenticationRequests());
		} catch (Exception e) {
			Logger2.error("Exception thrown while attempting to perform authentication: " + getAuthenticatorGroup().toString());
			Logger2.error(Logger2.getStackTrace(e));
			getListener().onError(decorateError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR));
		}
	}

	/** @return an array of {@link com.qualevik.fido.client.sdk.model.AuthenticationRequest} objects to be sent to the external UAF client.
	 */
	protected AuthenticationRequest[] buildAuthenticationRequests() {
		AuthenticationRequest[] requests = getAuthRequest().requests;
		AuthenticationRequest[] newRequests = new AuthenticationRequest[requests.length];
		for (int i=0; i<requests.length; i++) {
			AuthenticationRequest newRequest = new AuthenticationRequest();
			// The header object is shared with the original request, so setting upv and exts below
			// also changes the entries in getAuthRequest().requests.
			newRequest.header = requests[i].header;

			// When no protocol version is set globally, one is picked from the external client's
			// discovery data. If none is found, an UNSUPPORTED_VERSION exception is thrown.
			if (!UafVersions.isUpvSet()) {
				newRequest.header.upv = UafVersions.findVersion(
						((ClientAuthenticatorManager)getAuthenticatorManager()).getDiscoveryData());
				if (newRequest.header.upv == null) {
					throw new UafProcessingException(com.qualevik.fido.client.sdk.core.Error.UNSUPPORTED_VERSION);
				}
			}

			// Only the extensions that pass the SDK's filter are forwarded to the external client.
			newRequest.header.exts = SdkRegistry.getSdk().filterExtensions(requests[i].header.exts);
			newRequest.challenge = requests[i].challenge;
			// Transaction content is passed on only when the group has a preferred AAID.
			if (getAuthenticatorGroup().getPreferredAaid() != null) {
				newRequest.transaction = requests[i].transaction;
			}
			// The policy is narrowed to the group's authenticators for the request's page index.
			newRequest.policy = PolicyFactory.restrictToAaids(requests[i].policy, getAuthenticatorGroup(), getAuthRequest().pageIndex);
			newRequests[i] = newRequest;
		}
		return newRequests;
	}

	/** Background task to finalise the authentication. **/
	protected class FinaliseExternalAuthTask extends AsyncTask<Void, Void, com.qualevik.fido.client.sdk.core.Error> {

		private String responseJson;

		FinaliseExternalAuthTask(String responseJson) {
			this.responseJson = responseJson;
		}

		protected com.qualevik.fido.client.sdk.core.Error finalise(Void... params) {
			com.qualevik.fido.client.sdk.core.Error error = com.qualevik.fido.client.sdk.core.Error.NO_ERROR;
			try {
				verifyResponse();
			} catch (UafProcessingException e) {
				error = e.getError();
				Logger2.error("Finalise authentication failed. Error: [" + error + "]");
			} catch (SignatureException e) {
				error = com.qualevik.fido.client.sdk.core.Error.USER_NOT_RESPONSIVE;
				Logger2.error("Authentication signature exception.");
				Logger2.error(Logger2.getStackTrace(e));
			} catch (Throwable t) {
				error = com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR;
				Logger2.error("Exception thrown during finalise authentication.");
				Logger2.error(Logger2.getStackTrace(t));
			}
			return error;
		}

		protected void verifyResponse() throws Exception {
			// Only the first response in the parsed array is verified and compared.
			AuthenticationResponse[] responses = gson.fromJson(responseJson, AuthenticationResponse[].class);
			AssertionVerifier verifier = new AssertionVerifier(
					responses[0],
					getAuthRequest().authenticatorPolicy);
			verifier.verify(getAssertionHolders());

			// Example: if id differs from the response's fcParams X and isComplete is false, id
			// becomes X and isComplete is set. A later verification against the same request that
			// returns a different value Y then fails with PROTOCOL_ERROR.
			if (!getAuthRequest().id.equals(responses[0].fcParams)) {
				if (getAuthRequest().isComplete) {
					Logger2.error("External clients returned different final challenges. FC1: " + getAuthRequest().id + ", FC2: " + responses[0].fcParams);
					Logger2.info("External clients use different fcParams");
					throw new UafProcessingException(com.qualevik.fido.client.sdk.core.Error.PROTOCOL_ERROR);
				} else {
					getAuthRequest().id = responses[0].fcParams;
					getAuthRequest().isComplete = true;
				}
			}
		}

		protected void onFinalised(com.qualevik.fido.client.sdk.core.Error error) {
			finaliseTask = null;
			Logger2.info("Finalise Authentication post execute");
			if (error.getCode() == 0) {
				// On success, the listener receives every assertion holder together with the
				// request's retry count.
				getListener().onResult(getAuthRequest().retryCount, new AuthenticatorList<>((java.util.List) getAssertionHolders()));
			} else {
				Logger2.error("Finalise authentication error. Code: " + error.getCode() + ". Message: " + error.getMessage());
				getListener().onError(decorateError(error));
			}
		}

		@Override
		protected com.qualevik.fido.client.sdk.core.Error doInBackground(Void... params) {
			return finalise(params);
		}

		@Override
		protected void onCancelled() {
			// Per AsyncTask, onPostExecute does not run after cancellation, so neither a result
			// nor an error is reported.
			finaliseTask = null;
		}

		@Override
		protected void onPostExecute(com.qualevik.fido.client.sdk.core.Error error) {
			onFinalised(error);
		}
	}

}
