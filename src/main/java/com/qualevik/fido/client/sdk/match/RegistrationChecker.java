package com.qualevik.fido.client.sdk.match;

import android.os.AsyncTask;

import app.sdk.SdkState;
import app.extensions.SdkHolder;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafCheckForRegistrationsCallback;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import app.discovery.AuthenticatorRegistry;
import logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Registration lookups against the authenticator registry. The async check runs at most one task
 * at a time, gated by running.
 */
public class RegistrationChecker implements IUafClientOperation, RegistrationOperations {

	private CheckRegistrationsTask policyTask;

	/**
	 * Set when a task starts and cleared only by the task's post-execute or cancel handler. While
	 * it is set, new checks are ignored and their callback is never called.
	 */
	private boolean running = false;

	/**
	 * Callback of the task in flight; replaced only when a new task starts.
	 */
	private IUafCheckForRegistrationsCallback callback;

	/**
	 * Written by the background task and handed to the callback only on success.
	 */
	private AuthenticatorReg[] registrations;

	/**
	 * A null callback throws NullPointerException. Other bad arguments are reported through the
	 * callback and return false. appId is not checked because null or empty later falls back to
	 * the facet ID.
	 */
	private boolean validateArguments(
			String registrationPolicy,
			String username,
			String appId,
			IUafCheckForRegistrationsCallback checkForRegistrationsCallback) {

		Objects.requireNonNull(checkForRegistrationsCallback, "checkForRegistrationsCallback is null");

		if (registrationPolicy == null) {
			checkForRegistrationsCallback.onUafCheckForRegistrationsFailed(Error.UNEXPECTED_ERROR.getCode(), "registrationPolicy is null.");
			return false;
		}

		if (username == null) {
			checkForRegistrationsCallback.onUafCheckForRegistrationsFailed(Error.UNEXPECTED_ERROR.getCode(), "username is null.");
			return false;
		}

		if (username.length() == 0) {
			checkForRegistrationsCallback.onUafCheckForRegistrationsFailed(Error.UNEXPECTED_ERROR.getCode(), "username is empty.");
			return false;
		}

		return true;
	}

	/**
	 * Filters out duplicate authenticators based on their aaid. This method should be primarily used to create single list of authenticators based on registration sets.
	 * Use {@link RegistrationOperations#getRegistrationSets(String, String, String)}
	 * @param authenticatorGroups An array of authenticator records, an array of which represents a registration set.
	 * @return A list of unique authenticators.
	 */
	protected List<AuthenticatorReg> uniqueByAaid(final AuthenticatorReg[][] authenticatorGroups) {

		Map<String, AuthenticatorReg> unique = new HashMap<>();

		for (AuthenticatorReg[] authenticatorGroup : authenticatorGroups) {
			for (Authenticator authenticator : authenticatorGroup) {
				if (!unique.containsKey(authenticator.getAaid())) {
					// The first occurrence of each AAID wins and later duplicates are dropped. The
					// cast holds because the input arrays are AuthenticatorReg.
					unique.put(authenticator.getAaid(), (AuthenticatorReg) authenticator);
				}
			}
		}

		// HashMap keeps no order, so the result need not follow the order of the sets.
		return new ArrayList<>(unique.values());
	}

	/**
	 * This method implements FIDO SDK {@link RegistrationOperations#getRegistrations(String, String, String)}
	 * @param registrationPolicy Policy to operate against.
	 * @param username Username.
	 * @param appId Application ID.
	 * @return An array of {@link AuthenticatorReg} authenticators matching the policy.
	 */
	@Override
	public AuthenticatorReg[] getRegistrations(final String registrationPolicy, final String username, final String appId) {

		// Throws rather than calling back. Inside the task, fetchRegistrations turns this into an
		// error result.
		if (!SdkState.getInstance().isReady()) {
			throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
		}

		// Reset the SDK configuration
		SdkHolder.configure(null);

		// Configuration is cleared first so extensions applied by an earlier checkPolicy do not
		// affect this filtering.
		AuthenticatorReg[][] authenticatorSets = collectRegistrationSets(registrationPolicy, username, appId);

		List<AuthenticatorReg> authenticators = uniqueByAaid(authenticatorSets);

		return authenticators.toArray(new AuthenticatorReg[authenticators.size()]);
	}

	@Override
	public void checkForRegistrations(final String registrationPolicy, final String username, final String appId, IUafCheckForRegistrationsCallback callback) {

		Logger2.debug("********************************");
		Logger2.debug("SDK CHECK FOR REGISTRATION START");
		Logger2.debug("********************************");

		// If the task is running don't run another one
		if (!running) {

			Logger2.debug("Async task not running, go ahead...");

			// If the request is not valid return
			if (!validateArguments(registrationPolicy,
					username,
					appId,
					callback)) {
				return;
			}

			// Checked here so this failure reaches the callback directly instead of going through
			// the task.
			if (!SdkState.getInstance().isReady()) {
				callback.onUafCheckForRegistrationsFailed(
						Error.SDK_NOT_INITIALISED.getCode(),
						Error.SDK_NOT_INITIALISED.getMessage());
				return;
			}

			// Store the flag that we are running and the callback for use in post execute
			running = true;
			this.callback = callback;

			// Create and run the async task for processing the request
			policyTask = new CheckRegistrationsTask(
					registrationPolicy,
					username,
					appId);

			// execute() runs doInBackground off the main thread and posts onPostExecute back to
			// it. An AsyncTask instance runs only once, so each check creates a new one.
			policyTask.execute();

		} else {
			// Task already running so do nothing
			Logger2.debug("Async task running, do nothing.");
		}
	}

	/**
	 * The implementation of FIDO SDK {@link RegistrationOperations#isRegistered2(String, String, String)}
	 * @param aaid Authenticator ID.
	 * @param username Username.
	 * @param appId Application ID.
	 * @return Returns true if there is a registration for the specified authenticator.
	 */
	@Override
	public boolean isRegistered2(final String aaid, final String username, String appId) {

		if (!SdkState.getInstance().isReady()) {
			throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
		}

		final Authenticator authenticator = AuthenticatorRegistry.getInstance().getAuthenticator(aaid);
		if (authenticator == null) {

			Logger2.error("Authenticator with AAID: "
					+ aaid
					+ " is not present on the device");

			throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
		}

		// The authenticator is wrapped in a one-by-one set so the shared toRegistrationSets
		// conversion can be reused; the answer is read back from [0][0].
		final Authenticator[][] authenticatorSets = new Authenticator[1][1];
		authenticatorSets[0][0] = authenticator;

		// A null or empty appId falls back to the app's facet ID, as in collectRegistrationSets.
		if (appId == null || appId.length() == 0) {
			appId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
			Logger2.debug("appId is null. Set to facet ID: " + appId);
		}

		final AuthenticatorReg[][] registrationSets =
				SdkState.getInstance().getDeregHandler()
													.toRegistrationSets(
															authenticatorSets,
															username,
															appId);

		return registrationSets[0][0].isRegistered();
	}

	@Override
	public AuthenticatorReg[][] getRegistrationSets(final String registrationPolicy, final String username, final String appId) {

		if (!SdkState.getInstance().isReady()) {
			throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
		}

		// Reset the SDK configuration
		SdkHolder.configure(null);

		return collectRegistrationSets(registrationPolicy, username, appId);
	}

	/**
	 * Collects all registration sets matching the policy, username and AppID.
	 * @param registrationPolicy Policy to operate against.
	 * @param username Username.
	 * @param appId Application ID.
	 * @return All matching registration sets.
	 */
	protected AuthenticatorReg[][] collectRegistrationSets(final String registrationPolicy, final String username, final String appId) {

		Logger2.debug("Get authenticator sets. Policy: "
				+ registrationPolicy
				+ ". Username: " + username
				+ ". AppID: " + appId);

		Policy policy = UafMessageUtils.validateUafPolicy(registrationPolicy);

		String applicationId = appId;
		if (appId == null || appId.length() == 0) {
			applicationId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
			Logger2.debug("appId is null. Set to facet ID: " + applicationId);
		}

		final AuthenticatorSelector processor =
				SdkState.getInstance().getDeregHandler();

		// No caller filter and no options are passed, so only the policy decides which
		// authenticators match.
		final FilteredAuthenticators matchResult =
				processor.filterByPolicy(
						AuthenticatorRegistry.getInstance().getAuthenticators(),
						policy,
						applicationId,
						null,
						null);

		final AuthenticatorReg[][] authenticatorSets =
				processor.toRegistrationSets(
						matchResult.getAuthenticatorGroups(),
						username,
						applicationId);

		return authenticatorSets;
	}

	/**
	 * This method implements FIDO SDK {@link RegistrationOperations#hasRegistrations(String)}
	 * @param aaid Authenticator ID.
	 * @return true if there is registration to the authenticator.
	 */
	@Override
	public boolean hasRegistrations(final String aaid) {

		if (!SdkState.getInstance().isReady()) {
			throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
		}

		// An unknown AAID raises NO_SUITABLE_AUTHENTICATOR instead of returning false.
		final Authenticator authenticator = AuthenticatorRegistry.getInstance().getAuthenticator(aaid);
		if (authenticator == null) {

			Logger2.error("Authenticator with AAID: "
					+ aaid
					+ " is not present on the device");

			throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
		}

		return AuthenticatorRegistry.getInstance().hasRegistrations(aaid);
	}

	/**
	 * Runs getRegistrations off the main thread and reports to the stored callback.
	 */
	protected class CheckRegistrationsTask extends AsyncTask <Void, Void, Error> {

		private final String policy;
		private final String username;
		private String appId;

		CheckRegistrationsTask(final String policy, final String username, final String appId) {
			this.policy = policy;
			this.username = username;
			this.appId = appId;
		}

		@Override
		protected Error doInBackground(final Void... voids) {
			return fetchRegistrations();
		}

		@Override
		protected void onPostExecute(Error result) {
			handleRegistrationResult(result);
		}

		@Override
		protected void onCancelled() {
			// Cancelling clears the busy state so a later check can start. No callback is made.
			RegistrationChecker.this.policyTask = null;
			RegistrationChecker.this.running = false;
		}

		/**
		 * Runs a process for checking the policy and updating the member registrations variable with the results.
		 * @return Error.NO_ERROR if the operation succeeded, else the error that occurred.
		 */
		protected Error fetchRegistrations() {
			try {

				// Runs on the background thread. The result is stored in the outer field for
				// handleRegistrationResult.
				registrations = getRegistrations(policy, username, appId);


			} catch (final UafProcessingException exception) {

				Logger2.error("Check UAF policy failed. Error: "
						+ '[' + exception.getError() + ']');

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

		protected void handleRegistrationResult(Error result) {

			// Reset the running flag
			running = false;

			// The flag is cleared before either callback fires, so a callback may start another
			// check.
			Logger2.debug("Check for registrations post execute");

			// Code 0 is taken as success.
			if (result.getCode() == 0) {

				Logger2.debug("***********************************");
				Logger2.debug("SDK CHECK FOR REGISTRATION COMPLETE");
				Logger2.debug("***********************************");
				callback.onUafCheckForRegistrationsComplete(registrations);

			} else {

				Logger2.error("Check for registrations error. Code: "
						+ result.getCode()
						+ ". Message: "
						+ result.getMessage());

				callback.onUafCheckForRegistrationsFailed(result.getCode(), result.getMessage());
			}
		}
	}
}
