package com.qualevik.fido.client.sdk.auth;

import android.os.Bundle;

import app.extensions.ErrorCallback;
import app.extensions.SdkHolder;
import app.extensions.SdkRegistry;
import app.uaf.embedded.AuthRequest;
import app.uaf.embedded.AuthenticatorList;
import altevex.PagedUiValidator;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.AuthenticationPagedUIAuthenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.UIHelper;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

class AuthenticationFlow extends AuthenticationFlowBase {

	/**
	 * This class encapsulates the flow state.
	 */
	protected class FlowState {
		// Is the flow complete
		volatile boolean finished;
		// Groups of authenticators
		AuthRequest[] groups;
		// Number of paged UI authenticator responses received
		volatile int pagesReady;
		// Paged UI authenticator responses
		AuthenticationPagedUIAuthenticator[] pagedAuthenticators;
		// Index of the current group
		int currentIndex;
	}

	// Flow state
	private FlowState state = new FlowState();

	// Whether SDK extensions are ready
	private boolean extensionsReady;
	
	// Set of authenticators chosen by the caller.
	private Authenticator[][] authenticatorSets2;

	/**
	 * Sets match only when they have the same length and equal AAIDs position by position. The
	 * same authenticators in another order do not match. Two empty arrays match.
	 */
	private boolean matchesSelection(SignAssertionHolder[] holders, Authenticator[] selection) {
		if (holders.length != selection.length) {
			// They can't possibly match.
			return false;
		}

		int idx = 0;

		// Compare the AAIDs of corresponding authenticators in the result matrix with the ordered selection.
		for (SignAssertionHolder h : holders) {
			if (!selection[idx++].getAaid().equals(h.wrapper.getItem().getAuthenticator().getAaid())) {
				return false;
			}
		}

		// All checks passed; assume that they are the same.
		return true;
	}

	/**
	 * Resets the page count and finished flag, then builds one request group per chosen set and
	 * starts signing on each in turn.
	 */
	private void executeAuthenticator() {
		try {
			FlowState state = getState();
			state.pagesReady = 0;
			state.finished = false;

			// Create a group for each authenticator set
			int size = authenticatorSets2.length;
			// Both arrays are indexed by set index, which onShowUi and onResult rely on.
			state.groups = new AuthRequest[size];
			state.pagedAuthenticators = new AuthenticationPagedUIAuthenticator[size];

			// Determine the operation type
			AuthenticatorGroup.OperationType operationType;
			if (isTransactionOperation()) {
				operationType = AuthenticatorGroup.OperationType.TransactionOperation;
			} else {
				operationType = AuthenticatorGroup.OperationType.NonTransactionOperation;
			}

			// Start the authenticators for each set
			for (int i = 0; i < size; i++) {
				AuthRequest group = new AuthRequest(context);
				group.responses = AuthenticatorGroup.groupAuthenticators(authenticatorSets2[i], operationType);
				group.authenticatorLists = new ArrayList<>(group.responses.size());
				// The set index is carried in retryCount.
				group.retryCount = i;

				// Update the key status for the group's responses
				group.authenticatorPolicy = new AuthAccountSelector();
				group.authenticatorPolicy.updateKeyStatus(group.responses, group.appId);

				state.groups[i] = group;

				// Signing starts inside the loop. If a later set throws, failure is reported while
				// earlier sets have already started.
				startSigning(i);
			}

		} catch (UafProcessingException e) {
			Logger.error("Exception thrown while attempting to initialise authentication. Error: [" + e.getError() + "]");
			callback.onUafAuthenticationFailed(e.getError());
		} catch (Exception e) {
			Logger.error("Exception thrown while attempting to initialise authentication.");
			Logger.error(Logger.getStackTrace(e));
			callback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
		}
	}

	// Start an authenticator signing request on the given group index
	private void startSigning(int index) {
		AuthRequest group = getState().groups[index];
		// This flow is the listener, so outcomes arrive in onResult, onError and onShowUi.
		group.currentResponse().getManager().startAuthentication(group.currentResponse(), group, this);
	}

	/**
	 * True only when the authenticator's stored bundle has "sdk.locking" equal to "true", in any
	 * case. A missing authenticator, bundle or value gives false.
	 */
	protected boolean isSdkLocking(Error error) {

		if (error.getAuthenticator() != null) {
			// The authenticator data may ask for the SDK to handle locking.
			Bundle authenticatorData = SdkHolder.getStore().getBundle(error.getAuthenticator().getAaid());

			if (authenticatorData != null) {
				String value = authenticatorData.getString("sdk.locking");
				if (value != null) {
					return Boolean.valueOf(value);
				}
			}
		}

		return false;
	}

	protected Authenticator[][] getAuthenticatorChoices() {
		return authenticatorSets.getAuthenticatorGroups();
	}

	protected AuthRequest getCurrentGroup() {
		return getState().groups[getState().currentIndex];
	}

	/**
	 * A transaction operation needs a non-null, non-empty transaction array.
	 */
	protected boolean isTransactionOperation() {
		return (((AuthenticationRequest) context.getRequest()).transaction != null &&
			((AuthenticationRequest) context.getRequest()).transaction.length > 0);
	}

	/**
	 * Errors are never handed to another manager.
	 */
	@Override
	protected boolean tryNextManager(Error errorStatus) {
		return false;
	}

	protected FlowState getState() {
		return state;
	}

	@Override
	public void onError(Error errorStatus) {
		// Errors after the flow finishes are dropped. A fingerprint lockout returns without
		// finishing or notifying unless the SDK handles locking. Cancel and backup-chosen leave
		// the flow open; every other error finishes it.
		if (!getState().finished) {
			// A fingerprint lockout is ignored unless the SDK handles locking.
			com.qualevik.sdk.authenticator.Authenticator.Factor factor = UIHelper.getFactor(errorStatus.getAuthenticator());

			if (factor == com.qualevik.sdk.authenticator.Authenticator.Factor.FINGERPRINT &&
					errorStatus.getCode() == Error.USER_LOCKOUT.getCode() &&
					!isSdkLocking(errorStatus)) {
				return;
			}

			if (errorStatus.getCode() != Error.USER_CANCELLED.getCode() &&
					errorStatus.getCode() != Error.BACKUP_AUTHENTICATOR_CHOSEN.getCode()) {
				getState().finished = true;
			}

			super.onError(errorStatus);
		}
	}

	@Override
	public void onResult(int authenticatorIndex, AuthenticatorList<SignAssertionHolder> result) {
		// Do not process the result if the operation has finished already.
		if (!getState().finished) {
			try {
				// currentIndex is set first, so getCurrentGroup resolves to the group that
				// produced this result.
				getState().currentIndex = authenticatorIndex;

				// Record the result for the current group
				getCurrentGroup().authenticatorLists.add(result);

				// Each group signs with its responses one after another. The flow finishes only
				// after the last one.
				getCurrentGroup().responseIndex++;

				if (getCurrentGroup().responseIndex < getCurrentGroup().responses.size()) {
					// Authenticate with the next authenticator
					startSigning(authenticatorIndex);
				} else {
					// The operation completed successfully.
					getState().finished = true;

					SdkRegistry.getSdk().generateStatusExtensions(getCurrentGroup());
					completeAuthentication();
				}
			} catch (Exception e) {
				Logger.error("Exception thrown while attempting to complete authentication.");
				Logger.error(Logger.getStackTrace(e));
				// UNEXPECTED_ERROR is neither cancel nor backup-chosen, so onError finishes the
				// flow.
				onError(Error.UNEXPECTED_ERROR);
			}
		}
	}

	// Collects the paged UI authenticators and reports them once every set is ready.
	@Override
	public void onShowUi(int index, AuthenticationPagedUIAuthenticator pagedAuthenticator) {

		FlowState state = getState();

		// Until every set has posted a page, pages are collected and then reported together in one
		// call. Index -1 is neither stored nor counted. A repeated index overwrites its entry but
		// counts again. Pages arriving after that are reported singly with their index.
		if (state.pagesReady < authenticatorSets2.length) {
			// Keep a note of how many pages are ready for display.
			if (index != -1) {
				state.pagedAuthenticators[index] = pagedAuthenticator;
				++state.pagesReady;
			}

			if (state.pagesReady == authenticatorSets2.length) {
				// Finished posting all the pages. Display all the pages.
				context.callback.onPagedUIAuthenticatorsReady(new PagedUIAuthenticators(
						state.pagedAuthenticators, true));
			}
		} else {
			PagedUIAuthenticator[] apks = {pagedAuthenticator};
			context.callback.onPagedUIAuthenticatorsReady(new PagedUIAuthenticators(apks, true, true, index));
		}
	}

	@Override
	public void cancelAuthenticationUI() {
		callback.dismiss();
	}

	@Override
	protected String buildResponseMessage() {
		// Process each signed assertion and add to the list
		Logger.info("Create authentication response message");
		List<AuthenticatorSignAssertion> assertions = new ArrayList<>();

		// Assertions are gathered from every list of the current group, in the order the results
		// arrived.
		for (AuthenticatorList<SignAssertionHolder> list : getCurrentGroup().authenticatorLists) {
			for (SignAssertionHolder holder : list.getItems()) {
				assertions.add(holder.assertion);
			}
		}

		// Create the response for the fido server
		AuthenticationResponse[] responses = {
				AuthenticationResponses.createMultiResponse(getCurrentGroup().current(), getCurrentGroup().id, assertions)};

		// The server response is always a one-element array.
		return gson.toJson(responses);
	}

	@Override
	protected void selectAuthenticatorSet() {
		PagedUiValidator.checkNoNativeAuthenticators(authenticatorSets);
		context.callback.chooseAuthenticator(authenticatorSets.getAuthenticatorGroups(), this);
	}

	@Override
	public void onChooseAuthenticatorComplete(Authenticator[] authenticatorSet) {
		// Only null is accepted here. It means all offered choices are used, without validation.
		if (authenticatorSet != null) {
			throw new IllegalArgumentException("To restrict the choice of authenticator sets, call onChooseAuthenticatorComplete(Authenticator[][])");
		}

		applyPolicyChoices(getAuthenticatorChoices(), false);
	}

	@Override
	public void onChooseAuthenticatorComplete(Authenticator[][] authenticatorSets) {
		// A caller-restricted set of sets is validated against the offered choices.
		applyPolicyChoices(authenticatorSets, true);
	}

	/**
	 * Returns the index of the first chosen set whose AAIDs match the members in order, or -1.
	 */
	protected int findMatchingSetIndex(SignAssertionHolder[] members) {
		int idx = 0;

		for (Authenticator[] p : authenticatorSets2) {
			if (matchesSelection(members, p)) {
				return idx;
			}

			idx += 1;
		}

		// No matching set.
		return -1;
	}

	protected void applyPolicyChoices(Authenticator[][] authenticatorSets, boolean validate) {
		try {
			if (validate) {
				UafMessageUtils.validateAuthenticatorSets(authenticatorSets, getAuthenticatorChoices());
			}

			// Store the authenticator sets
			authenticatorSets2 = authenticatorSets;

			// Generate required sdk extensions
			if (!extensionsReady) {
				ErrorCallback callback = new ErrorCallback() {
					@Override
					public void onError(Exception error) {
						if (error != null) {
							Logger.error("Exception thrown while generating SDK extensions.");
							Logger.error(Logger.getStackTrace(error));
							AuthenticationFlow.this.callback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
						} else {
							// The flag is set before executing, so a later choice skips
							// regeneration.
							extensionsReady = true;
							executeAuthenticator();
						}
					}
				};
				SdkRegistry.getSdk().generateExtensions(context, callback);
			} else {
				executeAuthenticator();
			}
		} catch (UafProcessingException e) {
			Logger.error("Exception thrown while attempting to process policy filter result. Error: [" + e.getError() + "]");
			callback.onUafAuthenticationFailed(e.getError());
		} catch (Exception e) {
			Logger.error("Exception thrown while attempting to process policy filter result.");
			Logger.error(Logger.getStackTrace(e));
			callback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
		}
	}
}
