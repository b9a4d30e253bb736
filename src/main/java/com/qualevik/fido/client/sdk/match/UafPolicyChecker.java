package com.qualevik.fido.client.sdk.match;

import android.os.AsyncTask;

import app.sdk.SdkState;
import app.extensions.SdkHolder;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafCheckPolicyCallback;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import app.discovery.AuthenticatorRegistry;
import logging.Logger2;

import java.util.Objects;

/**
 * Checks a UAF request's policy asynchronously, running at most one task at a time.
 */
public class UafPolicyChecker implements IUafClientOperation, UafPolicyOperations {

	private CheckPolicyTask policyTask;

	/**
	 * Set when a task starts and cleared only in onPostExecute or onCancelled. While it is set,
	 * new calls are ignored without calling back.
	 */
	private boolean running = false;

	private IUafCheckPolicyCallback callback;

	/**
	 * Validates the check UAF policy input arguments.
	 * @param uafRequest String object containing the UAF Authentication or Registration request.
	 * @param checkPolicyCallback IUafCheckPolicyCallback object that will receive the check UAF policy result.
	 * @return <b>true</b> if the input arguments are valid; <b>false</b>, otherwise.
	 */
	private boolean validateRequest(final String uafRequest, IUafCheckPolicyCallback checkPolicyCallback) {

		Objects.requireNonNull(checkPolicyCallback, "checkPolicyCallback is null");

		if (uafRequest == null) {
			checkPolicyCallback.onUafCheckPolicyFailed(Error.UNEXPECTED_ERROR.getCode(), "uafRequest is null.");
			return false;
		}

		return true;
	}

	/**
	 * This method implements FIDO SDK {@link UafPolicyOperations#checkPolicy(String, IFidoSdk.AuthenticatorFilter, IUafCheckPolicyCallback)} method.
	 * @param uafRequest String object containing the UAF Authentication or Registration request.
	 * @param authenticatorFilter Optional AuthenticatorFilter.
	 * @param checkPolicyCallback IUafCheckPolicyCallback object that will receive the check UAF policy result.
	 */
	@Override
	public void checkPolicy(String uafRequest, final IFidoSdk.AuthenticatorFilter authenticatorFilter, IUafCheckPolicyCallback checkPolicyCallback) {

		Logger2.debug("**************************");
		Logger2.debug("SDK UAF CHECK POLICY START");
		Logger2.debug("**************************");

		// If the policy task is running then don't run a new one
		if (!running) {

			Logger2.debug("Async task not running, go ahead...");

			// Check the request
			if (!validateRequest(uafRequest, checkPolicyCallback)) {
				return;
			}

			// Checked here so this failure reaches the callback directly instead of going through
			// the task.
			if (!SdkState.getInstance().isReady()) {
				checkPolicyCallback.onUafCheckPolicyFailed(
						Error.SDK_NOT_INITIALISED.getCode(),
						Error.SDK_NOT_INITIALISED.getMessage());
				return;
			}

			// Store the flag that we are running and the callback for use in post execute
			running = true;
			this.callback = checkPolicyCallback;

			// Create and execute the async task to process the UAF request
			policyTask = new CheckPolicyTask(uafRequest, authenticatorFilter);

			// An AsyncTask instance runs only once, so each call creates a new task.
			policyTask.execute();

		} else {

			// Task already running so do nothing
			Logger2.debug("Async task running, do nothing.");
		}
	}

	/**
	 * Creates an async process to validate the provided UAF Registration/Authentication request against the policy.
	 */
	protected class CheckPolicyTask extends AsyncTask <Void, Void, Error> {

		private final String uafRequest;
		private final IFidoSdk.AuthenticatorFilter filter;

		CheckPolicyTask(final String uafRequest, final IFidoSdk.AuthenticatorFilter authenticatorFilter) {
			this.uafRequest = uafRequest;
			this.filter = authenticatorFilter;
		}

		/**
		 * Runs a process for checking the policy.
		 * @param params Array of parameters passed to the task.
		 * @return Error.NO_ERROR if the operation succeeded, else the error that occurred.
		 */
		@Override
		protected Error doInBackground(final Void... params) {

			Logger2.debug("Check Policy for UAF request: " + uafRequest);

			try {

				final UafProtocolMessageBase []messages =
						UafMessageUtils.validateUafMessage(
								uafRequest,
								UafMessageUtils.OpDirection.Request, // request direction
								null);

				// Exactly one message is accepted; an empty or multi-message array fails with
				// PROTOCOL_ERROR.
				if (messages.length != 1) {
					Logger2.error("Invalid number of UAF messages in the request.");
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}

				int mostPreferredMessageIndex =
						UafMessageUtils.getMostPreferredMessageIndex(messages);

				// Only Reg and Auth pass; anything else fails with PROTOCOL_ERROR before the cast
				// below.
				if (messages[mostPreferredMessageIndex].header.op != Operation.Reg
						&& messages[mostPreferredMessageIndex].header.op != Operation.Auth) {
					Logger2.error("Invalid UAF operation: " + messages[mostPreferredMessageIndex].header.op);
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}

				// This request's extensions are applied next, before filtering, so they take
				// effect in filterByPolicy. RegistrationChecker resets them with configure(null).
				final UafRequestWithPolicy request =
						(UafRequestWithPolicy) messages[mostPreferredMessageIndex];

				// Apply the request extensions to the SDK configuration
				SdkHolder.configure(request.header.exts);

				String appId = request.header.appID;

				// A null or empty appID falls back to the app's facet ID.
				if(appId == null || appId.length() == 0) {
					appId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
				}

				final FilteredAuthenticators matchResult =
						SdkState.getInstance().getDeregHandler()
								.filterByPolicy(
										AuthenticatorRegistry.getInstance().getAuthenticators(),
										request.policy,
										appId,
										filter,
										null);

				// Success needs at least one match; an empty result is reported as
				// NO_SUITABLE_AUTHENTICATOR.
				if (matchResult.getMatches().length == 0) {

					Logger2.error("No suitable authenticators found.");
					throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
				}

			} catch (final UafProcessingException exception) {

				Logger2.error("Check UAF policy failed. Error: [" + exception.getError() + "]");

				return exception.getError();

			} catch (final Throwable t) {

				// Any other failure, including runtime exceptions, becomes UNEXPECTED_ERROR
				// instead of escaping the background thread.
				Logger2.error("Exception thrown during check UAF policy");
				Logger2.error(Logger2.getStackTrace(t));

				return Error.UNEXPECTED_ERROR;
			}

			return Error.NO_ERROR;
		}

		/**
		 * Handle the UAF transaction result.
		 * @param result Error indicating the result of the UAF transaction.
		 */
		@Override
		protected void onPostExecute(final Error result) {

			// Reset the running flag
			running = false;

			// The flag is cleared before either callback fires, so a callback may start another
			// check.
			Logger2.debug("Check UAF policy post execute");

			// Code 0 is taken as success.
			if (result.getCode() == 0) {

				Logger2.debug("Check UAF policy succeeded. At least one suitable "
						+ "authenticator found matching the supplied policy.");

				Logger2.debug("*****************************");
				Logger2.debug("SDK UAF CHECK POLICY COMPLETE");
				Logger2.debug("*****************************");
				callback.onUafCheckPolicyComplete();

			} else {

				Logger2.error("Check UAF policy error. Code: "
						+ result.getCode()
						+ ". Message: "
						+ result.getMessage());

				callback.onUafCheckPolicyFailed(result.getCode(), result.getMessage());
			}
		}

		/**
		 * Handles the case when the task was cancelled.
		 */
		@Override
		protected void onCancelled() {

			// Cancelling clears the busy state so a later check can start. No callback is made.
			policyTask = null;

			running = false;
		}
	}
}
