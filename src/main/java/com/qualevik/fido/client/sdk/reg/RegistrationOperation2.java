/*
 * Runs a UAF registration request in two stages. A background AsyncTask parses and validates the
 * request JSON, picks the most preferred message, builds the final challenge and filters the
 * registered authenticators by policy and then by message. Back on the UI thread, it hands the
 * shared RegistrationContext and the filtered authenticators to a CancellableRegistration from
 * RegistrationFactory. register and registerEx differ only in the callback type and the extended
 * flag. A busy flag drops any second request until a terminal callback, a failure path in
 * onPostExecute, or onCancelled clears it.
 */
package com.qualevik.fido.client.sdk.reg;

import android.os.AsyncTask;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.auth.AuthSession;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.match.AuthenticatorSelector;
import com.qualevik.fido.client.sdk.match.FilteredAuthenticators;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.extensions.SdkHolder;
import app.sdk.SdkState;
import app.uaf.embedded.CallbackMultiplexer;
import app.uaf.embedded.RegistrationContext;
import logging.Logger2;
import asm.ActiveAsmRegistry;
import confirmation.ConfirmationStore;
import app.discovery.AuthenticatorRegistry;

import java.util.Objects;

/**
 * The Registration implementation of the IUafCancellableClientOperation interface.
 */
public class RegistrationOperation2 implements IUafCancellableClientOperation, RegistrationStarter {

	/**
	 * Current background task; reset to null in onPostExecute and onCancelled.
	 */
	private RegistrationTask task;
	/**
	 * Set only in runOnUiThread, so it stays null while filtering is still running.
	 */
	private CancellableRegistration activeOperation;
	private RegistrationContext requestState;
	/**
	 * HTML escaping is disabled, so characters such as < or = in the app ID and challenge go into
	 * the final challenge JSON as they are.
	 */
	private Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	/**
	 * True from task start until a terminal outcome, so that only one registration runs at a time.
	 */
	private boolean busy = false;

    /**
     * Gives each accepted request a new context and session and clears confirmations and active
     * ASMs, so no state from an earlier registration carries over.
     */
    private void initState(CallbackMultiplexer callback, boolean extended) {
		task = null;
		activeOperation = null;
		requestState = new RegistrationContext();
		requestState.callback = callback;
		requestState.extended = extended;
		requestState.session = new AuthSession();
		ConfirmationStore.getInstance().clear();
		ActiveAsmRegistry.getInstance().reset();
	}

    private void startRegistration(String uafRequest, Bundle options, CallbackMultiplexer callback, boolean extended) {

		Logger2.info("**********************");
		Logger2.info("SDK UAF REGISTER START");
		Logger2.info("**********************");

		// A request that arrives while busy is only logged, and its callback is never invoked.
		if(busy) {
			Logger2.info("Async task running, do nothing.");
		}else {
			Logger2.info("Async task not running, go ahead...");
			// validateRequest reports the failure through the callback itself, so a false result
			// needs no further handling here.
			if(validateRequest(uafRequest, callback)) {
				// When the SDK is not ready the caller gets SDK_NOT_INITIALISED, and busy stays
				// false.
				if(SdkState.getInstance().isReady()) {
					initState(callback, extended);
					task = new RegistrationTask(uafRequest, options);
					// Set before execute so that any call made while the task runs is rejected.
					busy = true;
					task.execute();
				} else {
					callback.onUafRegistrationFailed(Error.SDK_NOT_INITIALISED);
				}
			}
		}
	}

	private boolean validateRequest(String registrationRequest, CallbackMultiplexer callback) {
		boolean result = true;
		if(registrationRequest == null) {
			Logger2.error("authenticationRequest is null");
			callback.onUafRegistrationFailed(Error.UNEXPECTED_ERROR);
			result = false;
		}
		return result;
	}

	/**
	 * A registration implementation of the <code>startRegistration</code> method. It initiates the registration.
	 * @param uafRequest - the <code>String</code> representation of the registration request JSON.
	 * @param callback - the <code>IUafRegistrationCallback</code> to notify the caller on completion
	 */
	@Override
	public void register(String uafRequest, Bundle options, IUafRegistrationCallback callback) {
		// A null callback fails fast, before any state changes, because every outcome is reported
		// through it.
		Objects.requireNonNull(callback, "registrationCallback is null");
		CallbackMultiplexer m = new CallbackMultiplexer(callback);
		startRegistration(uafRequest, options, m, false);
	}

	@Override
	public void registerEx(String uafRequest, Bundle options, IUafRegistrationExCallback callback) {
		Objects.requireNonNull(callback, "registrationCallback is null");
		CallbackMultiplexer m = new CallbackMultiplexer(callback);
		startRegistration(uafRequest, options, m, true);
	}

	@Override
	public void cancelAuthenticationUI() {
		// Before filtering finishes there is no active operation, so the call does nothing.
		if (activeOperation != null) {
			activeOperation.cancelAuthenticationUI();
		}
	}

	// Runs async on a separate thread to the main UI thread.
	private class RegistrationTask extends AsyncTask<Void, Void, Error> {

		/**
		 * Written in doInBackground and read in runOnUiThread.
		 */
		private FilteredAuthenticators operation;
		private final String request;
		private final Bundle options;

		RegistrationTask(String request, Bundle options) {
			this.request = request;
			this.options = options;
		}

		/**
		 * Called from onPostExecute, which runs on the main thread. Every callback clears busy,
		 * but onRegistrationComplete does so without notifying the caller.
		 */
		private void runOnUiThread() {
			activeOperation = RegistrationFactory.create();
			activeOperation.start(requestState, operation, new RegistrationCallback() {
				@Override
				public void onRegistrationComplete() {
					busy = false;
				}

				@Override
				public void onUafRegistrationComplete(String result) {
					busy = false;
					requestState.callback.onUafRegistrationComplete(result);
				}

				@Override
				public void onUafRegistrationFailed(Error e) {
					busy = false;
					requestState.callback.onUafRegistrationFailed(e);
				}
			});
		}

		@Override
		protected Error doInBackground(Void... params) {
			Error error = Error.NO_ERROR;
			AuthenticatorSelector deregHandler = SdkState.getInstance().getDeregHandler();
			// Parse the request
			Logger2.info("Register: " + request);
			try {
				UafProtocolMessageBase messages[] = UafMessageUtils.validateUafMessage(request, UafMessageUtils.OpDirection.Request, Operation.Reg, true);
				// Exactly one UAF message is accepted; any other count ends in PROTOCOL_ERROR.
				if(messages.length == 1) {
					requestState.requests = (RegistrationRequest[]) messages;
					requestState.index = UafMessageUtils.getMostPreferredMessageIndex(requestState.requests);

					// Save options
					requestState.options = options;

					// Most preferred request.
					RegistrationRequest currentRequest = (RegistrationRequest)requestState.getCurrentRequest();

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
					operation = deregHandler.filterByPolicy(AuthenticatorRegistry.getInstance().getAuthenticators(), currentRequest.policy, requestState.appId, null, null);
					operation = deregHandler.filterByMessage(operation, currentRequest);

					// When both filters together leave nothing, the request fails with
					// NO_SUITABLE_AUTHENTICATOR instead of starting the UI stage.
					if(operation.getMatches().length == 0) {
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
				Logger2.error("Registration failed. Error: [" + error + "]");
			} catch(Throwable e) {
				Logger2.error("Exception thrown during registration");
				Logger2.error(Logger2.stackTraceOf(e));
				error = Error.UNEXPECTED_ERROR;
			}
			return error;
		}

		@Override
		protected void onPostExecute(Error error) {
			task = null;
			Logger2.info("Registration filter authenticators post execute");
			// The attempts check comes before the error check, so zero remaining attempts gives
			// USER_LOCKED_ON_SERVER even when filtering succeeded.
			if(requestState.session.getRemainingAttempts() == 0) {
				busy = false;
				requestState.callback.onUafRegistrationFailed(Error.USER_LOCKED_ON_SERVER);
			} else {
				// Code 0 counts as success and moves on to the UI-thread stage.
				if(error.getCode() == 0) {
					runOnUiThread();
				} else {
					Logger2.error("Filter authenticators error. Code: " + error.getCode() + ". Message: " + error.getMessage());
					busy = false;
					requestState.callback.onUafRegistrationFailed(error);
				}
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task frees the operation for a new request, but the caller gets no
			// callback.
			busy = false;
			task = null;
		}

	}
}
