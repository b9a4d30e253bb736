/*
 * Runs a registration across one or more authenticator groups. start keeps the session, listener
 * and filtered policy, then either registers a single match at once or hands the groups to the
 * session callback, whose choice returns through onChooseAuthenticatorComplete. initRegistration
 * groups the chosen set and rejects ADoS groups, and processCurrentAuthenticator starts each
 * group's manager in turn, generating SDK extensions first when an Embedded or ADoS manager needs
 * them. Each onResult adds that group's list and advances session.responseIndex; after the last
 * group the JSON response is built, keys are stored and the listener is told. Errors walk back
 * through the started groups via handleResponse before failure is reported.
 */
package com.qualevik.fido.client.sdk.reg;

import app.extensions.ErrorCallback;
import app.extensions.SdkHolder;
import app.extensions.SdkRegistry;
import app.keystore.KeyRecord;
import app.sdk.SdkState;
import app.uaf.embedded.AuthenticatorList;
import app.uaf.embedded.RegistrationContext;
import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.manager.AuthenticatorManager;
import com.qualevik.fido.client.sdk.manager.UafOperation;
import com.qualevik.fido.client.sdk.manager.RegistrationOperation.RegistrationListener;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.match.FilteredAuthenticators;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import logging.Logger2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class RegistrationOperation implements RegistrationListener, IChooseAuthenticatorCallback, CancellableRegistration {
	protected RegistrationContext session;
	protected RegistrationCallback listener;
	protected FilteredAuthenticators policy;
	/**
	 * HTML escaping is off so characters such as <, > and & in server data reach the JSON
	 * unchanged.
	 */
	protected Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	/**
	 * True between startRegistration and the manager's result or error; decides whether a cancel
	 * goes to the manager or is only recorded.
	 */
	private boolean awaitingResponse;
	/**
	 * Set once generateExtensions succeeds, so later groups and the completion step skip
	 * generating them again.
	 */
	private boolean extensionsReady;
	/**
	 * Written by cancelAuthenticationUI while no manager is running and checked before the next
	 * group starts; volatile makes the write visible across threads.
	 */
	private volatile boolean cancelRequested;
	/**
	 * Cursor for abortNextAuthenticator, reset to 0 by onError and advanced in its callback.
	 */
	private int authenticatorIndex;
	/**
	 * Error handed to the listener once every started group has been aborted.
	 */
	private com.qualevik.fido.client.sdk.core.Error lastError;

	protected void selectAuthenticators() {
		// One match registers without asking, unless the stored alwaysAllowAuthenticatorChoice
		// setting is true; zero or several matches also go to the callback.
		if (policy.getMatches().length == 1 && !isAlwaysAllowChoice()) {
			Logger2.info("Policy filtering resulted in one authentication set.");
			initRegistration(policy.getAuthenticatorGroups()[0]);
		} else {
			Logger2.info(policy.getMatches().length + " authenticator set(s) found. Return choice to RP app.");
			// Passes this operation as the chooser callback, so the choice comes back through
			// onChooseAuthenticatorComplete or onChooseAuthenticatorFailed.
			session.callback.chooseAuthenticator(policy.getAuthenticatorGroups(), this);
		}
	}

	/**
	 * Throws ADOS_COMPATIBILITY_ERROR at the first ADoS group while the context is not finished;
	 * initRegistration catches it and reports it to the listener. Only the manager's first
	 * authenticator is read, for the log line.
	 */
	protected void checkAdosAuthenticators(RegistrationContext context) {
		for (AuthenticatorGroup response : context.responses) {
			if (response.getManager().getType() == AuthenticatorManager.ManagerType.ADoS && !context.isFinished) {
				Authenticator authenticator = response.getManager().getAuthenticators()[0].getItem().getAuthenticator();
				Logger2.error("Attempted to register ADoS authenticator, '" + authenticator.getTitle() + "' (AAID: "
						+ authenticator.getAaid() + "), using the deprecated version of IFidoSdk.register.");
				throw new UafProcessingException(com.qualevik.fido.client.sdk.core.Error.ADOS_COMPATIBILITY_ERROR);
			}
		}
	}

	/**
	 * Saves one KeyRecord with the key ID base64url-encoded by uafEncodeKeyId and the current time
	 * as timestamp.
	 */
	protected void storeRegisteredKey(String appId, byte[] keyId, String username, String aaid, String fcParams) {
		String base64URLEncodedKeyId = UafMessageUtils.uafEncodeKeyId(keyId);
		Logger2.info("Store registered key. AppID: " + appId + ", KeyID: " + base64URLEncodedKeyId + ", username: "
				+ username + ", AAID: " + aaid);
		KeyRecord record = new KeyRecord();
		record.setAppId(appId);
		record.setKeyId(base64URLEncodedKeyId);
		record.setUsername(username);
		record.setAaid(aaid);
		record.setTimestamp(new Date());
		record.setFcParams(fcParams);
		SdkState.getInstance().getStore().insert(record);
	}

	protected void initRegistration(Authenticator[] authenticatorSet) {
		try {
			// A UafProcessingException from any step below is reported with its own error,
			// anything else as UNEXPECTED_ERROR.
			UafMessageUtils.validateAuthenticatorSet(authenticatorSet, policy.getAuthenticatorGroups());
			session.responses = AuthenticatorGroup.groupAuthenticators(authenticatorSet,
					AuthenticatorGroup.OperationType.NonTransactionOperation);
			// Sized to the group count; onResult appends one list per finished group, so
			// createResponseMessage reads them in group order.
			session.authenticatorLists = new ArrayList<>(session.responses.size());
			// The ADoS check runs before any manager starts, so a rejected set starts no
			// registration.
			checkAdosAuthenticators(session);
			processCurrentAuthenticator();
		} catch (UafProcessingException e) {
			Logger2.error("Exception thrown while attempting to initialise registration. Error: [" + e.getError() + "]");
			listener.onUafRegistrationFailed(e.getError());
		} catch (Exception e) {
			Logger2.error("Exception thrown while attempting to initialise registration.");
			Logger2.error(Logger2.getStackTrace(e));
			listener.onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
		}
	}

	@Override
	public void cancelAuthenticationUI() {
		Logger2.info("Cancel request received");
		if (session == null || session.responses == null) {
			// Ignore request
		} else {
			IUafCancellableClientOperation operation = session.currentResponse().getManager();
			if (operation == null) {
				// Ignore request
			} else {
				if (awaitingResponse) {
					Logger2.info("Registration in progress, cancel it.");
					operation.cancelAuthenticationUI();
				} else {
					Logger2.info("Authenticator not in use, log cancel request.");
					cancelRequested = true;
				}
			}
		}
	}

	@Override
	public void onError(com.qualevik.fido.client.sdk.core.Error error) {
		awaitingResponse = false;
		lastError = error;
		authenticatorIndex = 0;
		abortNextAuthenticator();
	}

	/**
	 * Sends the error code and message to one group's manager through handleResponse; the next
	 * group is handled only inside the callback, so aborts run one after another. Groups up to
	 * session.responseIndex are covered, capped by the group count: with responseIndex 1 and three
	 * groups, groups 0 and 1 are aborted, then the listener gets lastError.
	 */
	protected void abortNextAuthenticator() {
		final AuthenticatorGroup group = session.responses.get(authenticatorIndex);
		group.getManager().handleResponse(lastError.getCode(), lastError.getMessage(), new UafOperation.OperationCallback() {
			@Override
			public void onError(com.qualevik.fido.client.sdk.core.Error error) {
				// An abort failure is only logged; the walk moves on to the next group either way.
				if (error != null) {
					Logger2.error("Failed to abort registration: " + group.toString() + "with error code: "
							+ error.getCode() + " and message: " + error.getMessage());
				}
				authenticatorIndex++;
				if (authenticatorIndex <= session.responseIndex && authenticatorIndex < session.responses.size()) {
					abortNextAuthenticator();
				} else {
					Logger2.info("***********************");
					Logger2.info("SDK UAF REGISTER FAILED");
					Logger2.info("***********************");
					listener.onUafRegistrationFailed(lastError);
				}
			}
		});
	}

	@Override
	public void onChooseAuthenticatorComplete(Authenticator[] authenticatorSet) {
		// A null set means the user cancelled the choice; no manager has started yet, so failure
		// is reported directly without the abort walk.
		if (authenticatorSet == null) {
			Logger2.error("User cancelled authenticator selection");
			listener.onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED);
		} else {
			Logger2.info("User selected an authentication set.");
			initRegistration(authenticatorSet);
		}
	}

	/**
	 * Flattens the assertions of all finished groups, in order, and wraps them in a one-element
	 * RegistrationResponse array before serialising.
	 */
	protected String createResponseMessage() {
		Logger2.info("Create registration response message");
		List<AuthenticatorRegistrationAssertion> assertions = new ArrayList<>();
		for (AuthenticatorList<RegistrationEntry> list : session.authenticatorLists) {
			for (RegistrationEntry item : list.getItems()) {
				assertions.add(item.assertion);
			}
		}
		RegistrationResponse[] response = new RegistrationResponse[1];
		// session.current() supplies the request whose header is copied, and
		// session.finalChallenge fills fcParams.
		response[0] = RegistrationResponses.buildResponseFromList(session.current(), session.finalChallenge, assertions);
		return gson.toJson(response);
	}

	/**
	 * Runs after the response message is built; every key is stored with the username of the
	 * current request.
	 */
	protected void storeAllKeys() {
		for (AuthenticatorList<RegistrationEntry> list : session.authenticatorLists) {
			for (RegistrationEntry item : list.getItems()) {
				storeRegisteredKey(session.appId, item.keyId,
						session.current().username,
						item.wrapper.getItem().getAuthenticator().getAaid(), item.fcParams);
			}
		}
	}

	protected boolean isAlwaysAllowChoice() {
		// A missing setting defaults to "false"; any value other than "true", ignoring case, also
		// reads as false.
		return Boolean.parseBoolean(SdkHolder.getStore().getString("com.qualevik.sdk.alwaysAllowAuthenticatorChoice", "false"));
	}

	protected void processCurrentAuthenticator() {
		// Embedded and ADoS managers need the SDK extensions before they start; other manager
		// types start straight away.
		boolean needExtension = session.currentResponse().getManager().getType() == AuthenticatorManager.ManagerType.Embedded
				|| session.currentResponse().getManager().getType() == AuthenticatorManager.ManagerType.ADoS;
		if (!extensionsReady && needExtension) {
			// On success this method runs again for the same group, now skipping generation; on
			// failure the abort path runs.
			SdkRegistry.getSdk().generateExtensions(session, new ErrorCallback() {
				@Override
				public void onError(Exception error) {
					if (error != null) {
						Logger2.error("Exception thrown while generating SDK extensions.");
						Logger2.error(Logger2.getStackTrace(error));
						RegistrationOperation.this
								.onError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
					} else {
						extensionsReady = true;
						processCurrentAuthenticator();
					}
				}
			});
		} else {
			// A cancel recorded while no manager was active is honoured here, before the next
			// manager starts.
			if (cancelRequested) {
				Logger2.info("Process pending cancel request. Return user cancel.");
				onError(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED);
			} else {
				session.currentResponse().getManager().startRegistration(session.currentResponse(), session, this);
				// From here a cancel is passed to the running manager instead of being recorded.
				awaitingResponse = true;
			}
		}
	}

	@Override
	public void onShowUi(int position,
			RegistrationPagedUIAuthenticator pagedUiAuthenticator) {
	}

	protected void completeRegistration() {
		// The message is built before keys are stored, so a failure while building leaves no key
		// records; when reached directly from onResult, such an exception is caught there and
		// reported as UNEXPECTED_ERROR.
		String response = createResponseMessage();
		storeAllKeys();

		Logger2.info(response);
		Logger2.info("*************************");
		Logger2.info("SDK UAF REGISTER COMPLETE");
		Logger2.info("*************************");

		listener.onUafRegistrationComplete(response);
	}

	@Override
	public void onResult(int position, AuthenticatorList<RegistrationEntry> list) {
		try {
			awaitingResponse = false;
			session.authenticatorLists.add(list);
			if (++session.responseIndex < session.responses.size()) {
				// Process any more authenticators. Return result when all
				// authenticators are complete.
				processCurrentAuthenticator();
			} else {
				// When no group needed extensions they are generated here, before the response is
				// built.
				if (!extensionsReady) {
					SdkRegistry.getSdk().generateExtensions(session, new ErrorCallback() {
						@Override
						public void onError(Exception error) {
							if (error != null) {
								Logger2.error("Exception thrown while generating SDK extensions.");
								Logger2.error(Logger2.getStackTrace(error));
								RegistrationOperation.this
										.onError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
							} else {
								extensionsReady = true;
								completeRegistration();
							}
						}
					});
				} else {
					completeRegistration();
				}
			}
		} catch (Exception e) {
			Logger2.error("Exception thrown while attempting to complete registration.");
			Logger2.error(Logger2.getStackTrace(e));
			// Ensure a failed response is returned to the RP App
			onError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
		}
	}

	@Override
	public void onChooseAuthenticatorComplete(Authenticator[][] authenticatorSets) {
		// Singular call should be used
		throw new UnsupportedOperationException("This operation must only be called in paged UI mode.");
	}

	@Override
	public void onChooseAuthenticatorFailed(String message) {
		// A null message is replaced so the log line and error carry a string; the error keeps the
		// UNEXPECTED_ERROR code with the caller's message.
		if (message == null) {
			message = "";
		}
		Logger2.error("Unexpected error choosing authenticators. Message: " + message);
		listener.onUafRegistrationFailed(new com.qualevik.fido.client.sdk.core.Error(
				com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR.getCode(), message));
	}

	@Override
	public void start(RegistrationContext session, FilteredAuthenticators policy, RegistrationCallback listener) {
		// Fields must be set before selectAuthenticators reads them. Throwable is caught, not only
		// Exception, so any failure during selection reaches the listener as UNEXPECTED_ERROR
		// instead of escaping to the caller.
		try {
			this.session = session;
			this.listener = listener;
			this.policy = policy;
			selectAuthenticators();
		} catch (UafProcessingException e) {
			Logger2.error("Registration failed. Error: [" + e.getError() + "]");
			listener.onUafRegistrationFailed(e.getError());
		} catch (Throwable e) {
			Logger2.error("Exception thrown during registration");
			Logger2.error(Logger2.getStackTrace(e));
			listener.onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
		}
	}
}
