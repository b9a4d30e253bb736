/*
 * Drives authentication with a local SDK authenticator for each AAID of an authenticator group,
 * one index at a time. For the current AAID, a background task looks up the candidate signing
 * keys. Back on the main thread, the handler builds one option per key and starts the
 * authenticator, either directly or through a paged UI, and then receives its callbacks. The
 * authenticator may narrow the keys, the user may choose an account when several remain, and the
 * preferred AAID alone shows a transaction; all of these paths lead to a second background task
 * that signs. candidateKeys and currentIndex are shared by every step, and the cancellable
 * authenticator is guarded by a lock.
 */
package com.qualevik.fido.client.sdk.auth;

import android.os.AsyncTask;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.AuthenticationOperation;
import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.AuthenticationPagedUIAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;
import app.uaf.embedded.AuthRequest;
import app.uaf.embedded.AuthenticatorList;
import app.uaf.embedded.SdkAuthenticatorHolder;
import app.extensions.SdkHolder;
import app.keystore.KeyRecord;
import logging.Logger2;
import app.sysadex.OtpTimeInterval;
import app.sdk.AuthenticatorError;
import app.sdk.SdkState;
import app.transaction.DefaultTransactionSelector;
import app.transaction.TransactionSelector;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;

/** Concrete implementation of the handler used to orchestrate the authentication flow of a local authenticator. */
public class AuthenticatorAuthenticationHandler extends BaseAuthenticationHandler<SdkAuthenticatorHolder> implements
		IChooseAccountCallback, IDisplayTransactionCallback, Authenticator.AuthenticatorCallback {

	/**
	 * Reference to the running lookup task; onUserVerified and onCancelled set it back to null.
	 */
	private CandidateKeyLookupTask userVerificationTask;
	private FinaliseAuthenticatorTask finaliseTask;
	/**
	 * Keys still eligible for the current AAID. The lookup task sets the list, and onSelect and
	 * onChooseAccountComplete narrow it. Signing uses element 0, and startSigning is only reached
	 * through displayTransactionOrSign once exactly one key remains.
	 */
	protected List<KeyRecord> candidateKeys;
	/**
	 * Position into getAaids() and getAssertionHolders(), which are indexed in parallel. It only
	 * advances after a successful signature, so the AAIDs are authenticated in order, one after
	 * another.
	 */
	private int currentIndex = 0;
	/**
	 * Guards the authenticator field so that cancelAuthenticationUI sees the latest value,
	 * whichever thread calls it.
	 */
	private final Object lock = new Object();
	/**
	 * The authenticator that cancelAuthenticationUI cancels, or null when nothing is cancellable.
	 * This differs from getAuthenticator(), which always reads the current handle.
	 */
	private Authenticator authenticator;
	/**
	 * Picks which Transaction of the current request is shown to the user for the preferred AAID.
	 */
	private TransactionSelector attemptCounter = new DefaultTransactionSelector();

	/**
	 * Failures while creating or launching the lookup task are reported here as UNEXPECTED_ERROR.
	 * Failures inside the task are reported from onUserVerified instead.
	 */
	private void authenticateCurrent() {
		try {
			startCandidateKeyLookup();
		} catch (Exception e) {
			Logger2.error("Exception thrown while attempting to perform authentication of AAID: " + getCurrentAaid() + " as part of authentication: " + getAuthenticatorGroup().toString());
			Logger2.error(Logger2.getStackTrace(e));
			getListener().onError(wrapError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR));
		}
	}

	private Authenticator getCurrentAuthenticator() {
		synchronized (lock) {
			return authenticator;
		}
	}

	/**
	 * Terminates the current authenticator.
	 */
	protected void terminateAuthenticator(String reason, boolean neverAgain, Authenticator.CompletionListener who) {
		try {
			// The reference is cleared first, so cancelAuthenticationUI no longer reaches the
			// authenticator being terminated.
			setAuthenticator(null);
			// Extras are only looked up when a reason is given. With a null reason, the
			// authenticator from the current handle is terminated with null extras.
			Bundle extras = reason != null ? SdkHolder.getStore().getBundleFor(reason, getCurrentAuthenticatorModel().getAaid()) : null;
			getAuthenticator().terminate(neverAgain, extras, who);
		} catch (Exception e) {
			Logger2.error("Exception thrown while attempting to terminate ADOS authenticator with AAID: " + getCurrentAuthenticatorModel().getAaid());
			Logger2.error(Logger2.getStackTrace(e));
			getListener().onError(wrapError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR));
		}
	}

	/** Decorates the error with the authenticator information.
	 * @param error is the Client SDK error.
	 * @return the decorated error.
	 */
	protected com.qualevik.fido.client.sdk.core.Error wrapError(com.qualevik.fido.client.sdk.core.Error error) {
		// The wrapped error carries the model for the AAID at currentIndex, so it names the
		// authenticator that was active when the failure happened.
		return new com.qualevik.fido.client.sdk.core.Error(error, getCurrentAuthenticatorModel());
	}

	/** @return the authenticator parameters.
	 */
	protected Bundle buildAuthenticatorParams() throws Exception {
		// The AAID's stored bundle is the base. The request extras are merged in next, and
		// Bundle.putAll replaces keys that are already present, so request extras override stored
		// values. The OTP time interval call runs last, on the merged bundle.
		Bundle params = SdkHolder.getStore().getBundle(getCurrentAaid());
		params.putAll(SdkHolder.getStore().getExtrasBundle(getCurrentAaid(), getAuthRequest().extras));
		OtpTimeInterval.setTimeInterval(params);
		return params;
	}

	/** Performs any tidy-up after the user has selected the authentication key.
	 */
	protected void proceedAfterKeySelection() {
		// Once keys are selected, the authenticator is no longer offered for cancellation.
		setAuthenticator(null);
		chooseAccountIfNeeded();
	}

	/** @return the authenticator from the current authenticator handle.
     */
	protected Authenticator getAuthenticator() {
		return getCurrentHandle().wrapper.getItem().getSdkAuthenticator();
	}

	/** Starts the candidate key lookup in the background off the UI thread.
	 */
	protected void startCandidateKeyLookup() {
		// A new task is created for each AAID, because an AsyncTask instance can only be executed
		// once.
		userVerificationTask = new CandidateKeyLookupTask(getCurrentHandle().wrapper.getItem());
		userVerificationTask.execute();
	}

	/** Allows the user to choose an account if there are multiple candidates available.
	 */
	protected void chooseAccountIfNeeded() {
		// Exactly one key goes straight on. Any other count asks the app's callback to choose an
		// account, and the answer arrives in onChooseAccountComplete.
		if (candidateKeys.size() == 1) {
			displayTransactionOrSign();
		} else {
			AccountInfo[] accounts = getAuthRequest().authenticatorPolicy.getAccountInfos(candidateKeys);
			getAuthRequest().callback.chooseAccount(accounts, this);
		}
	}

	/** Allows the transaction text to be displayed or signs it if there is no transaction text.
     */
	protected void displayTransactionOrSign() throws UafProcessingException {
		if (candidateKeys.size() != 1) {
			//Should not happen, but handle defensively
			Logger2.error("Logic error. One candidate signing key does not remain after all key filtering is complete.");
			getListener().onError(wrapError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR));
			return;
		}
		// Only the group's preferred AAID displays transaction text and signs with it. Every other
		// AAID signs with a null transaction, which is then passed on to the AssertionSigner.
		if (getCurrentAaid().equals(getAuthenticatorGroup().getPreferredAaid())) {
			Transaction transaction = attemptCounter.select(getAuthRequest().current());
			getAuthRequest().callback.displayTransaction(transaction, this);
		} else {
			startSigning(null);
		}
	}

	/** @return the current AAID.
     */
	protected String getCurrentAaid() {
		return getAaids()[currentIndex];
	}

	/** @return the current authenticator handle.
     */
	protected SignAssertionHolder<SdkAuthenticatorHolder> getCurrentHandle() {
		return getAssertionHolders().get(currentIndex);
	}

	/** @return the current authenticator model.
     */
	protected com.qualevik.fido.client.sdk.model.Authenticator getCurrentAuthenticatorModel() {
		return getCurrentHandle().wrapper.getItem().getAuthenticator();
	}

	/** Called after each authentication attempt has been reported. Subclasses may override it.
	 *
	 * @return false by default.
     */
	protected boolean shouldRetryAuthentication() {
		// Called by onProgress after the listener has been told about the attempt.
		return false;
	}

	/** @see com.qualevik.sdk.authenticator.Authenticator.b_2
	 */
	@Override
	public void onProgress(Authenticator authenticator, Bundle extras) {
		// The attempt is recorded before onAuthenticatorSelected, so the listener's onComplete for
		// the first counted attempt comes first.
		recordAttempt(authenticator, extras);
		// The account and key id are only added when a single candidate is left, because with
		// several keys the one in use is not yet known.
		if (candidateKeys.size() == 1) {
			//Update the extras with the user details
			extras.putString("userAccount", candidateKeys.get(0).getUsername());
			extras.putString("userAuthKeyId", candidateKeys.get(0).getKeyId());
		}
		getListener().onAuthenticatorSelected(getCurrentAuthenticatorModel(), extras);
		shouldRetryAuthentication();
	}

	/** @see com.qualevik.sdk.authenticator.Authenticator.b_2
	 */
	@Override
	public void onAuthenticatorError(Authenticator authenticator, int errorCode, String errorMsg) {
		// Cleared first, so cancelAuthenticationUI no longer targets an authenticator that has
		// already failed.
		setAuthenticator(null);
		// The raw code and message are passed through AuthenticatorError, and the values it
		// returns are the ones logged and reported.
		AuthenticatorError error = new AuthenticatorError(errorCode, errorMsg);
		int code = error.getCode();
		String message = error.getMessage();
		Logger2.error(code + ": " + message);
		reportError(wrapError(new com.qualevik.fido.client.sdk.core.Error(code, message)));
	}

	/** @see com.qualevik.sdk.authenticator.Authenticator.b_2
	 */
	@Override
	public void onSelect(Authenticator authenticator, String[] keyIds) {
		try {
			// Example with three candidates: a null or empty array ends the flow with
			// KEY_DISAPPEARED_PERMANENTLY, two ids narrow the list through filterKeys, and three
			// ids leave it unchanged.
			if (keyIds == null || keyIds.length == 0) {
				Logger2.error("Authentication failed. The authenticator does not contain any of the candidate keys.");
				reportError(wrapError(com.qualevik.fido.client.sdk.core.Error.KEY_DISAPPEARED_PERMANENTLY));
				return;
			} else if (keyIds.length < candidateKeys.size()) {
				candidateKeys = getAuthRequest().authenticatorPolicy.filterKeys(candidateKeys, keyIds);
			}
			proceedAfterKeySelection();
		} catch (UafProcessingException e) {
			Logger2.error("Authenticate complete failed. Error: [" + e.getError() + "]");
			reportError(wrapError(e.getError()));
		} catch (Exception e) {
			Logger2.error("Authenticate complete exception.");
			Logger2.error(Logger2.getStackTrace(e));
			reportError(wrapError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR));
		}
	}

	@Override
	public void onRegistrationSuccess(Authenticator authenticator, String warning) {
	}

	@Override
	public void cancelAuthenticationUI() {
		// Reads the lock-guarded field, so this does nothing when no cancellable authenticator is
		// active, for example the SILENT and OTP factors that onUserVerified never stores.
		Authenticator authenticator = getCurrentAuthenticator();
		if (authenticator != null) {
			authenticator.cancel();
		}
	}

	@Override
	public void startAuthentication(AuthenticatorGroup authenticatorGroup, AuthRequest authRequest, AuthenticationOperation.AuthenticationListener listener) {
		// The base class must store the group, request and listener first, because
		// authenticateCurrent reads them through getAaids, getAuthRequest and getListener.
		super.startAuthentication(authenticatorGroup, authRequest, listener);
		authenticateCurrent();
	}

	/** @see com.qualevik.fido.client.sdk.core.IChooseAccountCallback
	 */
	@Override
	public void onChooseAccountComplete(AccountInfo selectedAccount) {
		// A null selection means the user cancelled, and the flow ends with USER_CANCELLED.
		if (selectedAccount == null) {
			Logger2.error("User cancelled account selection");
			getListener().onError(wrapError(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED));
		} else {
			try {
				Logger2.info("User selected account: " + selectedAccount.getUserName());
				// After selectAccount the list is expected to hold one key; otherwise
				// displayTransactionOrSign reports UNEXPECTED_ERROR.
				candidateKeys = getAuthRequest().authenticatorPolicy.selectAccount(candidateKeys, selectedAccount);
				displayTransactionOrSign();
			} catch (UafProcessingException e) {
				Logger2.error("Choose account complete failed. Error: [" + e.getError() + "]");
				getListener().onError(wrapError(e.getError()));
			} catch (Exception e) {
				Logger2.error("Choose account complete exception.");
				Logger2.error(Logger2.getStackTrace(e));
				getListener().onError(wrapError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR));
			}
		}
	}

	/** @see com.qualevik.fido.client.sdk.core.IChooseAccountCallback
	 */
	@Override
	public void onChooseAccountFailed(String message) {
		Logger2.error("Unexpected error choosing user account. Message: " + (message != null ? message:""));
		getListener().onError(wrapError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR));
	}

	/** @see com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback
	 */
	@Override
	public void onDisplayTransactionComplete(Transaction transaction) {
		// A null transaction is treated as the user cancelling the display.
		if (transaction != null)
			startSigning(transaction);
		else {
			Logger2.error("User cancelled transaction.");
			getListener().onError(wrapError(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED));
		}
	}

	/** @see com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback
	 */
	@Override
	public void onDisplayTransactionFailed(String message) {
		Logger2.error("Unexpected error displaying transaction. Message: " + (message != null ? message:""));
		getListener().onError(wrapError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR));
	}

	/**
	 * Report an error to the current listener.
	 * @param error is the Client SDK error.
     */
	protected void reportError(com.qualevik.fido.client.sdk.core.Error error) {
		// The authenticator callbacks report through this overridable method, while the other
		// paths call the listener directly.
		getListener().onError(error);
	}

	/** Starts the background task to sign the FIDO transactions.
	 * @param transaction to be signed (null if the current AAID is not the preferred AAID).
     */
	protected void startSigning(Transaction transaction) {
		// Only the first candidate is used for signing. Its stored key id is decoded from its UAF
		// encoding, and its key store type is passed as the task's second argument.
		finaliseTask = new FinaliseAuthenticatorTask(
				UafMessageUtils.uafDecodeKeyId(candidateKeys.get(0).getKeyId()),
				candidateKeys.get(0).getKeyStoreType(),
				transaction);
		finaliseTask.execute();
	}

	/**
	 * Sets the authenticator that can be cancelled from the UI.
     */
	protected void setAuthenticator(Authenticator authenticator) {
		synchronized (lock) {
			this.authenticator = authenticator;
		}
	}

	/** Records a successful or otherwise authentication attempt.
     */
	protected void recordAttempt(Authenticator authenticator, Bundle extras) {
		//Fingerprint attempts reporting an error code are not counted
		if (extras == null || authenticator.getFactor() != Authenticator.Factor.FINGERPRINT ||
				extras.getInt("errorCode", Integer.MIN_VALUE) == Integer.MIN_VALUE) {
			// The attempt counts when extras is null, when the factor is not FINGERPRINT, or when
			// extras holds no errorCode. A fingerprint attempt whose extras carry errorCode is
			// skipped. The counter is the session held by the shared request.
			getAuthRequest().session.increment();
			if (getAuthRequest().session.getCount() == 1) {
				//Only notify on the first counted attempt
				getListener().onComplete();
			}
		}
	}

	/** Background task that looks up the candidate signing keys before authenticating the user. **/
	protected class CandidateKeyLookupTask extends AsyncTask<Void, Void, com.qualevik.fido.client.sdk.core.Error> {

		private SdkAuthenticatorHolder authenticatorHandle;

		CandidateKeyLookupTask(SdkAuthenticatorHolder authenticatorHandle) {
			this.authenticatorHandle = authenticatorHandle;
		}

		/** Identifies the candidate signing keys to be used later.
		 *
		 * @return the result of the lookup operation.
		 */
		protected com.qualevik.fido.client.sdk.core.Error lookupCandidateKeys(Void... params) {
			// Starts as NO_ERROR and is replaced only by a caught failure, so nothing is thrown
			// out of doInBackground and every outcome reaches onPostExecute as an Error.
			com.qualevik.fido.client.sdk.core.Error error = com.qualevik.fido.client.sdk.core.Error.NO_ERROR;
			try {
				Logger2.info("Get candidate signing keys.");
				// Runs off the main thread and writes the shared candidateKeys field, which
				// onUserVerified reads after the task completes. The current embedded request is
				// cast to AuthenticationRequest to get its policy.
				candidateKeys = getAuthRequest().authenticatorPolicy.getCandidateKeys(
						authenticatorHandle,
						((AuthenticationRequest) getAuthRequest().current()).policy,
						getAuthRequest().appId);
			} catch (UafProcessingException e) {
				error = e.getError();
				Logger2.error("Authentication failed. Error: [" + error + "]");
			} catch (Throwable t) {
				error = com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR;
				Logger2.error("Exception thrown while getting candidate signing keys");
				Logger2.error(Logger2.getStackTrace(t));
			}
			return error;
		}

		protected void onUserVerified(com.qualevik.fido.client.sdk.core.Error error) {
			// Cleared first, so the handler holds no reference to a finished task.
			userVerificationTask = null;
			Logger2.info("User verification post execute");
			// Code 0 means success here. Any other code is rewrapped with the current
			// authenticator model and reported.
			if (error.getCode() == 0) {
				Logger2.info("Attempt to authenticate user using authenticator with AAID: " + authenticatorHandle.getAuthenticator().getAaid());
				try {
					// One option per candidate key, in list order, each holding the decoded key id
					// and the key store type.
					Authenticator.AuthenticatorOption[] options = new Authenticator.AuthenticatorOption[candidateKeys.size()];
					int i=0;
					for (KeyRecord key: candidateKeys) {
						options[i] = new Authenticator.AuthenticatorOption(UafMessageUtils.uafDecodeKeyId(key.getKeyId()), key.getKeyStoreType());
						i++;
					}

					// SILENT and OTP authenticators are not registered for cancellation from the
					// UI.
					if(getAuthenticator().getFactor() != Authenticator.Factor.SILENT &&
							getAuthenticator().getFactor() != Authenticator.Factor.OTP) {
						setAuthenticator(getAuthenticator());
					}

					// With the Standard choice UI, the authenticator starts at once with this
					// handler as its callback. Otherwise, a paged UI wrapping the same
					// authenticator, params and options is handed to the listener together with
					// the request's retry count.
					if (SdkState.getInstance().getAuthenticatorChoiceUI() ==
							IFidoSdk.AuthenticatorChoiceUI.Standard) {
						getAuthenticator().authenticate(options, buildAuthenticatorParams(),
								AuthenticatorAuthenticationHandler.this);
					} else {
						AuthenticationPagedUIAuthenticator pagedUI =
								new AuthenticationPagedUIAuthenticator(
										getCurrentAuthenticatorModel(),
										getAuthenticator(),
										buildAuthenticatorParams(),
										AuthenticatorAuthenticationHandler.this,
										getAuthenticatorGroup(),
										options);
						getListener().onShowUi(getAuthRequest().retryCount, pagedUI);
					}
				} catch (Exception e) {
					Logger2.error("Authenticator authenticate exception.");
					Logger2.error(Logger2.getStackTrace(e));
					getListener().onError(wrapError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR));
				}
			} else {
				Logger2.error("User verification task error. Code: " + error.getCode() + ". Message: " + error.getMessage());
				getListener().onError(wrapError(new com.qualevik.fido.client.sdk.core.Error(error.getCode(), error.getMessage())));
			}
		}

		@Override
		protected com.qualevik.fido.client.sdk.core.Error doInBackground(Void... params) {
			return lookupCandidateKeys(params);
		}

		@Override
		protected void onCancelled() {
			// Per AsyncTask, onPostExecute does not run after cancellation, so the flow stops here
			// without reporting anything.
			userVerificationTask = null;
		}

		@Override
		protected void onPostExecute(com.qualevik.fido.client.sdk.core.Error error) {
			onUserVerified(error);
		}
	}

	/** Background task to finalise the authentication. **/
	protected class FinaliseAuthenticatorTask extends AsyncTask<Void, Void, com.qualevik.fido.client.sdk.core.Error> {

		private String keyId;
		private String facetId;
		private Transaction transaction;

		FinaliseAuthenticatorTask(String keyId, String facetId, Transaction transaction) {
			this.keyId = keyId;
			this.facetId = facetId;
			this.transaction = transaction;
		}

		protected com.qualevik.fido.client.sdk.core.Error finalise(Void... params) {
			com.qualevik.fido.client.sdk.core.Error error = com.qualevik.fido.client.sdk.core.Error.NO_ERROR;
			try {
				submitSignature();
			} catch (UafProcessingException e) {
				error = e.getError();
				Logger2.error("Finalise authentication failed. Error: [" + error + "]");
			} catch (SignatureException e) {
				// A SignatureException during signing is reported as USER_NOT_RESPONSIVE. Other
				// unexpected throwables become UNEXPECTED_ERROR.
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

		protected void submitSignature() throws Exception {
			// Example: with three AAIDs, the username of the selected key is written to
			// transactionText only when currentIndex is 2.
			if (currentIndex == getAaids().length-1) {
				//Set the user account only for the last AAID
				getAuthRequest().transactionText = candidateKeys.get(0).getUsername();
			}
			// The AssertionSigner gets the request's final challenge and is applied to a list
			// holding only the current handle, so each AAID is handled separately.
			CandidateKeysAction action = new AssertionSigner(
					getAuthRequest().finalChallenge,
					keyId,
					facetId,
					transaction);
			List<SignAssertionHolder<SdkAuthenticatorHolder>> handles = new ArrayList<>(1);
			handles.add(getCurrentHandle());
			action.accept(handles);
		}

		protected void onFinalised(com.qualevik.fido.client.sdk.core.Error error) {
			finaliseTask = null;
			Logger2.info("Finalise Authentication post execute");
			if (error.getCode() == 0) {
				// Example with two AAIDs: the first success moves currentIndex to 1 and starts the
				// next lookup. The second moves it to 2, equal to the length, and the listener
				// receives every assertion holder with the retry count.
				currentIndex += 1;
				if (currentIndex < getAaids().length) {
					authenticateCurrent();
				} else {
					getListener().onResult(getAuthRequest().retryCount, new AuthenticatorList<>((java.util.List) getAssertionHolders()));
				}
			} else {
				Logger2.error("Final authentication error. Code: " + error.getCode() + ". Message: " + error.getMessage());
				getListener().onError(wrapError(error));
			}
		}

		@Override
		protected com.qualevik.fido.client.sdk.core.Error doInBackground(Void... params) {
			return finalise(params);
		}

		@Override
		protected void onCancelled() {
			// With the task cancelled, onFinalised never runs, so currentIndex stays where it was
			// and nothing is reported.
			finaliseTask = null;
		}

		@Override
		protected void onPostExecute(com.qualevik.fido.client.sdk.core.Error error) {
			onFinalised(error);
		}
	}

}
