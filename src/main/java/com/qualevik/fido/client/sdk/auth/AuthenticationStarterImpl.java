package com.qualevik.fido.client.sdk.auth;

import android.os.AsyncTask;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationExCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.match.AuthenticatorSelector;
import com.qualevik.fido.client.sdk.match.FilteredAuthenticators;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.extensions.SdkHolder;
import app.sdk.SdkState;
import app.uaf.embedded.AuthCallbackListener;
import app.uaf.embedded.AuthRequest;
import logging.Logger2;
import asm.ActiveAsmRegistry;
import confirmation.ConfirmationStore;
import app.discovery.AuthenticatorRegistry;

import java.util.Objects;

/**
 * The Authentication implementation of the IUafCancellableClientOperation interface.
 */
public class AuthenticationStarterImpl implements IUafCancellableClientOperation, AuthenticationStarter {

	private AuthenticationTask task;
	private UafAuthenticationOperation activeOperation;
	private AuthRequest requestState;
	private Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private boolean busy = false;

	private void initState(AuthCallbackListener callback) {
		task = null;
		activeOperation = null;
		requestState = new AuthRequest();
		requestState.reset();
		requestState.callback = callback;
		requestState.session = new AuthSession();
		ConfirmationStore.getInstance().clear();
		ActiveAsmRegistry.getInstance().reset();
	}

	private void startAuthentication(String uafRequest, Bundle options, IFidoSdk.AuthenticatorFilter filter, AuthCallbackListener callback) {

		Logger2.info("**************************");
		Logger2.info("SDK UAF AUTHENTICATE START");
		Logger2.info("**************************");

		if(busy) {
			Logger2.info("Async task running, do nothing.");
		}else {
			Logger2.info("Async task not running, go ahead...");
			if(validateRequest(uafRequest, callback)) {
				if(SdkState.getInstance().isReady()) {
					initState(callback);
					task = new AuthenticationTask(uafRequest, options, filter);
					busy = true;
					task.execute();
				} else {
					callback.onUafAuthenticationFailed(Error.SDK_NOT_INITIALISED);
				}
			}
		}
	}

	private boolean validateRequest(String authenticationRequest, AuthCallbackListener callback) {
		boolean result = true;
		if(authenticationRequest == null) {
			Logger2.error("authenticationRequest is null");
			callback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
			result = false;
		}
		return result;
	}

	@Override
	public void authenticate(String uafRequest, Bundle inputs, IFidoSdk.AuthenticatorFilter authenticatorFilter, AuthenticationCallback callback) {
		Objects.requireNonNull(callback, "authenticationCallback is null");
		startAuthentication(uafRequest, inputs, authenticatorFilter, new AuthCallbackListener(callback));
	}

	@Override
	public void authenticateEx(String uafRequest, Bundle inputs, IFidoSdk.AuthenticatorFilter authenticatorFilter, IUafAuthenticationExCallback callback) {
		Objects.requireNonNull(callback, "authenticationCallback is null");
		startAuthentication(uafRequest, inputs, authenticatorFilter, new AuthCallbackListener(callback));
	}

	@Override
	public void authenticateUaf(String uafRequest, Bundle inputs, IFidoSdk.AuthenticatorFilter authenticatorFilter, IUafAuthenticationCallback callback) {
		Objects.requireNonNull(callback, "authenticationCallback is null");
		startAuthentication(uafRequest, inputs, authenticatorFilter, new AuthCallbackListener(callback));
	}

	@Override
	public void cancelAuthenticationUI() {
		if (activeOperation != null) {
			activeOperation.cancelAuthenticationUI();
		}
	}

	// Runs async on a separate thread to the main UI thread.
	private class AuthenticationTask extends AsyncTask<Void, Void, Error> {

		private FilteredAuthenticators matches;
		private final String request;
		private final Bundle options;
		private final IFidoSdk.AuthenticatorFilter filter;

		AuthenticationTask(String request, Bundle options, IFidoSdk.AuthenticatorFilter filter) {
			this.request = request;
			this.options = options;
			this.filter = filter;
		}

		private void runOnUiThread() {
			activeOperation = AuthenticationFlowFactory.create(requestState.getCurrentRequest());
			activeOperation.authenticate(requestState, matches, new UafAuthenticationListener() {
				@Override
				public void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle state) {
					requestState.callback.onAuthenticationAttemptFailed(authenticator, state);
				}

				@Override
				public void onUafAuthenticationComplete(String response) {
					busy = false;
					requestState.callback.onUafAuthenticationComplete(response);
				}

				@Override
				public void onUafAuthenticationFailed(Error error) {
					busy = false;
					requestState.callback.onUafAuthenticationFailed(error);
				}

				@Override
				public void onUserLockWarning() {
					requestState.callback.onUserLockWarning();
				}

				@Override
				public void dismiss() {
					busy = false;
				}
			});
		}

		@Override
		protected Error doInBackground(Void... params) {
			Error error = Error.NO_ERROR;
			AuthenticatorSelector matcher = SdkState.getInstance().getDeregHandler();
			// Parse the request
			Logger2.info("Authenticate: " + request);
			try {
				UafProtocolMessageBase messages[] = UafMessageUtils.validateUafMessage(request, UafMessageUtils.OpDirection.Request, Operation.Auth, true);
				if(messages.length == 1) {
					requestState.requests = (AuthenticationRequest[]) messages;
					requestState.index = UafMessageUtils.getMostPreferredMessageIndex(requestState.requests);

					// Save inputs
					requestState.extras = options;

					// Most preferred request.
					AuthenticationRequest currentRequest = requestState.getCurrentRequest();

					// Post process special messages.
					UafMessageUtils.processOneShotMessage(currentRequest);

					// Save exts in store
					SdkHolder.configure(currentRequest.header.exts);
					requestState.session = new AuthSession();

					// Facet ID is either supplied or native ID
					if (currentRequest.header.appID != null && currentRequest.header.appID.length() != 0) {
						requestState.appId = currentRequest.header.appID;
					} else {
						requestState.appId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
					}

					// Create final challenge
					requestState.finalChallenge = UafMessageUtils.createFinalChallenge(requestState.appId, currentRequest.challenge, gson);

					// Filter the authenticators by policy first, then by message.
					matches = matcher.filterByPolicy(AuthenticatorRegistry.getInstance().getAuthenticators(), currentRequest.policy, requestState.appId, filter, options);
					matches = matcher.filterByMessage(matches, currentRequest);

					if(matches.getMatches().length == 0) {
						// If we don't have any authenticators that match, we should not proceed
						Logger2.error("No suitable authenticators found.");
						throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
					}
				} else {
					Logger2.error("Invalid number of UAF messages in the request.");
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
			} catch(UafProcessingException e) {
				error = e.getError();
				Logger2.error("Authentication failed. Error: [" + error + "]");
			} catch(Throwable e) {
				Logger2.error("Exception thrown during authentication");
				Logger2.error(Logger2.stackTraceOf(e));
				error = Error.UNEXPECTED_ERROR;
			}
			return error;
		}

		@Override
		protected void onPostExecute(Error error) {
			task = null;
			Logger2.info("Authentication filter authenticators post execute");
			if(requestState.session.getRemainingAttempts() == 0) {
				busy = false;
				requestState.callback.onUafAuthenticationFailed(Error.USER_LOCKED_ON_SERVER);
			} else {
				if(error.getCode() == 0) {
					runOnUiThread();
				} else {
					Logger2.error("Filter authenticators error. Code: " + error.getCode() + ". Message: " + error.getMessage());
					busy = false;
					requestState.callback.onUafAuthenticationFailed(error);
				}
			}
		}

		@Override
		protected void onCancelled() {
			busy = false;
			task = null;
		}

	}
}
