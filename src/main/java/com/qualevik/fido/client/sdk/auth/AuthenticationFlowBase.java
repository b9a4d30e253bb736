/*
 * Runs one UAF authentication across one or more authenticator managers and reports the outcome to
 * a listener. authenticate stores the request, then either runs the only matching authenticator
 * set or hands the choice to the app, which answers through onChooseAuthenticatorComplete.
 * authenticateWith groups the chosen authenticators by manager and narrows accounts.
 * executeAuthenticator then drives the managers one by one, while onResult collects each result
 * and advances responseIndex. Once SDK extensions exist and every manager has answered, the JSON
 * response is built. onError may rebind a denied authenticator to another manager and restart, and
 * cancellation is held back until a manager is running.
 */
package com.qualevik.fido.client.sdk.auth;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.AuthenticationOperation.AuthenticationListener;
import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.manager.AuthenticatorManager;
import com.qualevik.fido.client.sdk.match.FilteredAuthenticators;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.AuthenticationPagedUIAuthenticator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.uaf.embedded.AuthRequest;
import app.uaf.embedded.AuthenticatorList;
import app.uaf.embedded.CallbackHolder;
import app.extensions.ErrorCallback;
import app.extensions.SdkHolder;
import app.extensions.SdkRegistry;
import logging.Logger;
import app.discovery.AuthenticatorRegistry;

import java.util.ArrayList;
import java.util.List;

class AuthenticationFlowBase implements UafAuthenticationOperation, AuthenticationListener, IChooseAuthenticatorCallback {

    /**
     * Volatile because a cancel request may come from another thread than the one that starts the
     * next manager.
     */
    private volatile boolean cancelPending;
    /**
     * True only between starting a manager and its onResult or onError; it decides whether a
     * cancel goes to the UI or is held.
     */
    private boolean inProgress;

    protected Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    protected FilteredAuthenticators authenticatorSets;
    protected AuthRequest context;
    private Authenticator[] selectedAuthenticators;
    protected UafAuthenticationListener callback;
    private AuthenticatorManager currentManager;
    private List<AuthenticatorManager> alternativeManagers;
    /**
     * Position in alternativeManagers of the manager now bound; a value equal to the list size
     * means none are left.
     */
    private int managerIndex;
    /**
     * Ensures generateExtensions runs once per flow, either before the first Embedded or ADoS
     * manager or after the last result.
     */
    private boolean extensionsGenerated;

    protected String buildResponseMessage() {
        Logger.info("Create authentication response message");
        List<AuthenticatorSignAssertion> signResponses = new ArrayList<>();
        // Flattens the assertions of every manager's results, in the order the results arrived,
        // into one multi-assertion response.
        for (AuthenticatorList<SignAssertionHolder> item : context.authenticatorLists) {
            for (SignAssertionHolder assertion : item.getItems()){
                signResponses.add(assertion.assertion);
            }
        }
        AuthenticationResponse[] responses = new AuthenticationResponse[]{AuthenticationResponses.createMultiResponse(context.current(), context.finalChallenge, signResponses)};
        return gson.toJson(responses);
    }

    protected void selectAuthenticatorSet() {

        // Skips the choice only when exactly one set matches and the always-allow-choice
        // preference is off; otherwise the app picks.
        if (authenticatorSets.getMatches().length == 1 && !isAlwaysAllowChoice()) {
            Logger.info("Policy filtering resulted in one authentication set.");
            authenticateWith(authenticatorSets.getAuthenticatorGroups()[0]);
        } else {
            Logger.info(authenticatorSets.getMatches().length + " authenticator set(s) found. Return choice to RP app.");
            context.callback.chooseAuthenticator(authenticatorSets.getAuthenticatorGroups(), this);
        }
    }

    protected void rejectAdosAuthentication(AuthRequest context) {
        for (AuthenticatorGroup group:context.responses) {
            // Fails as soon as any ADoS group appears while the request is not marked finished;
            // only the first authenticator of that manager is named in the log.
            if (group.getManager().getType() == AuthenticatorManager.ManagerType.ADoS && !context.isFinished) {
                com.qualevik.fido.client.sdk.model.Authenticator authenticator = group.getManager().getAuthenticators()[0].getItem().getAuthenticator();
                Logger.error("Attempted to authenticate an ADoS authenticator, '" + authenticator.getTitle() + "' (AAID: " + authenticator.getAaid() + "), using the deprecated version of IFidoSdk.authenticate.");
                throw new UafProcessingException(Error.ADOS_COMPATIBILITY_ERROR);
            }
        }
    }

    private void authenticateWith(Authenticator[] authenticatorGroups) {

        try {

            selectedAuthenticators = authenticatorGroups;

            // Checks that the chosen authenticators form one of the sets policy filtering
            // produced, before any state is changed.
            UafMessageUtils.validateAuthenticatorSet(selectedAuthenticators, authenticatorSets.getAuthenticatorGroups());

            AuthenticatorGroup.OperationType op = AuthenticatorGroup.OperationType.NonTransactionOperation;
            // A non-empty transaction list switches the grouping to transaction mode, which may
            // split managers differently.
            if (context.current().transaction != null && context.current().transaction.length > 0) {
                op = AuthenticatorGroup.OperationType.TransactionOperation;
            }
            context.responses = AuthenticatorGroup.groupAuthenticators(selectedAuthenticators, op);

            // Sized to the number of groups because onResult adds exactly one list per group.
            context.authenticatorLists = new ArrayList<>(context.responses.size());

            // Narrows the usable accounts to those registered with every selected authenticator.
            context.authenticatorPolicy.updateKeyStatus(context.responses, context.appId);
            context.pageIndex = authenticatorSets.indexFor(selectedAuthenticators);
            // Runs after updateKeyStatus, so account narrowing has already happened even when this
            // check rejects the set.
            rejectAdosAuthentication(context);
            executeAuthenticator();

        } catch (UafProcessingException e) {
            Logger.error("Exception thrown while attempting to initialise authentication. Error: [" + e.getError() + "]");
            callback.onUafAuthenticationFailed(e.getError());
        } catch (Exception e) {
            Logger.error("Exception thrown while attempting to initialise authentication.");
            Logger.error(Logger.getStackTrace(e));
            callback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
        }

    }

    @Override
    public void onAuthenticatorSelected(com.qualevik.fido.client.sdk.model.Authenticator authenticator, Bundle extras) {

        Logger.info("***********************************");
        Logger.info("SDK UAF AUTHENTICATE FAILED ATTEMPT");
        Logger.info("***********************************");
        Logger.info("AAID: " + authenticator.getAaid()  + ", Params: " + extras);

        callback.onAuthenticationAttemptFailed(authenticator, extras);
    }

    @Override
    public void onError(Error error) {
        inProgress = false;
        // Retrying reuses selectedAuthenticators, so the same set is grouped again with the
        // authenticator now bound to the next manager.
        if (tryNextManager(error)) {
            Logger.info("Re-authenticate now...");

            //Reset authentication context, update key status and re-authentication process.
            context.reset();
            authenticateWith(selectedAuthenticators);

        } else {
            // currentManager is set only once an alternative search started; here the
            // authenticator is bound back to that first manager before failing.
            if (currentManager != null) {
                Logger.info("Reset authenticator to initial auth manager & return error.");
                CallbackHolder holder = AuthenticatorRegistry.getInstance().getRecord(error.getAuthenticator());
                holder.setCallback(currentManager);
                AuthenticatorRegistry.getInstance().addRecord(holder);
            }
            Logger.info("***************************");
            Logger.info("SDK UAF AUTHENTICATE FAILED");
            Logger.info("***************************");

            callback.onUafAuthenticationFailed(error);
        }
    }

    /**
     * Lists every registered manager that knows the authenticator's AAID and whose type differs
     * from the failing manager's.
     */
    protected List<AuthenticatorManager> findAlternativeManagers(CallbackHolder authenticator, AuthenticatorManager manager) {
        List<AuthenticatorManager> matches = new ArrayList<>();
        for (AuthenticatorManager candidate : app.uaf.embedded.AuthenticatorRegistry.getInstance().getAll()) {
            if (candidate.getAuthenticator(authenticator.getItem().getAuthenticator().getAaid()) != null && candidate.getType() != manager.getType()) {
                Logger.info("Alternative Manager: " + candidate.getName());
                matches.add(candidate);
            }
        }

        return matches;
    }

    protected boolean isAlwaysAllowChoice() {
        String alwaysAllow = SdkHolder.getStore().getString("com.qualevik.sdk.alwaysAllowAuthenticatorChoice", "false");

        // parseBoolean is true only for "true", ignoring case, so a missing or malformed
        // preference means false.
        return Boolean.parseBoolean(alwaysAllow);
    }

    protected boolean tryNextManager(Error error) {
        boolean tryNextManager = false;
        Logger.info("Native auth binding problem?");
        // Only a non-embedded authenticator denied access qualifies. The first failure builds the
        // alternative list; each later failure moves one step further.
        if (error != null && error.getAuthenticator() != null && !AuthenticatorRegistry.getInstance().isEmbedded(error.getAuthenticator())) {
            if (error.getCode() == Error.AUTHENTICATOR_ACCESS_DENIED.getCode()) {
                CallbackHolder authenticator = AuthenticatorRegistry.getInstance().getRecord(error.getAuthenticator());

                if (alternativeManagers == null) {
                    Logger.info("Initial Manager: " + authenticator.getCallback().getName());
                    currentManager = authenticator.getCallback();
                    alternativeManagers = findAlternativeManagers(authenticator, currentManager);
                    managerIndex = 0;
                } else {
                    Logger.info("Next Manager...");
                    managerIndex++;
                }
                if (managerIndex < alternativeManagers.size()) {
                    tryNextManager = true;
                    Logger.info("Maybe. Try Manager: " + alternativeManagers.get(managerIndex).getName());
                    // Rebinding in the registry makes the next grouping use the alternative
                    // manager for this authenticator.
                    authenticator.setCallback(alternativeManagers.get(managerIndex));
                    AuthenticatorRegistry.getInstance().addRecord(authenticator);
                }
            }
        }
        if (!tryNextManager) {
            Logger.info("No.");
        }
        return tryNextManager;
    }

    private void executeAuthenticator() {
        AuthenticatorManager.ManagerType type = context.currentResponse().getManager().getType();
        // Extensions must exist before an Embedded or ADoS manager starts, so the flow pauses here
        // and resumes from the callback.
        if (!extensionsGenerated && (type == AuthenticatorManager.ManagerType.Embedded || type == AuthenticatorManager.ManagerType.ADoS)) {

            SdkRegistry.getSdk().generateExtensions(context, new ErrorCallback() {
                @Override
                public void onError(Exception e) {
                    if (e != null) {
                        Logger.error("Exception thrown while generating SDK extensions.");
                        Logger.error(Logger.getStackTrace(e));
                        AuthenticationFlowBase.this.onError(Error.UNEXPECTED_ERROR);
                    } else {
                        extensionsGenerated = true;
                        executeAuthenticator();
                    }
                }
            });

        } else {
            // A cancel that arrived between managers is honoured here, before the next manager
            // starts.
            if (cancelPending) {
                Logger.info("Process pending cancel request. Return user cancel.");
                onError(Error.USER_CANCELLED);
            } else {
                context.currentResponse().getManager().startAuthentication(context.currentResponse(), context, this);
                inProgress = true;
            }
        }
    }

    @Override
    public void onResult(int managerIndex, AuthenticatorList<SignAssertionHolder> result) {

        try {

            inProgress = false;

            context.authenticatorLists.add(result);
            // Advances to the next manager group; after the last one, extensions are made if none
            // exist yet, then the response is built.
            if ((++context.responseIndex) < context.responses.size()) {
                executeAuthenticator();
            } else {
                if (!extensionsGenerated) {

                    SdkRegistry.getSdk().generateExtensions(context, new ErrorCallback() {
                        @Override
                        public void onError(Exception e) {
                            if (e != null) {
                                Logger.error("Exception thrown while generating SDK extensions.");
                                Logger.error(Logger.getStackTrace(e));
                                AuthenticationFlowBase.this.onError(Error.UNEXPECTED_ERROR);
                            } else {
                                extensionsGenerated = true;
                                completeAuthentication();
                            }
                        }
                    });

                } else {

                    // When extensions already existed, transaction text adds status extensions
                    // before the response is built.
                    if (context.transactionText != null){
                        SdkRegistry.getSdk().generateStatusExtensions(context);
                    }

                    completeAuthentication();
                }
            }

        } catch (Exception e) {
            Logger.error("Exception thrown while attempting to complete authentication.");
            Logger.error(Logger.getStackTrace(e));
            onError(Error.UNEXPECTED_ERROR);
        }
    }

    @Override
    public void onComplete() {
        Logger.info("*****************************");
        Logger.info("ONE ATTEMPT UNTIL USER LOCKED");
        Logger.info("*****************************");

        callback.onUserLockWarning();
    }

    @Override
    public void onShowUi(int authMethod, AuthenticationPagedUIAuthenticator uiAuthenticator) {

    }

    @Override
    public void cancelAuthenticationUI() {
        Logger.info("Cancel request received");
        if (context != null && context.responses != null) {
            // Only the manager for the current response is asked to cancel; earlier managers have
            // already finished.
            IUafCancellableClientOperation scope = context.currentResponse().getManager();
            if (scope != null) {
                //If authentication is in progress, cancel UI. If not, store a flag to cancel before executing the next auth manager.
                if (inProgress) {
                    Logger.info("Authentication in progress, cancel it.");
                    scope.cancelAuthenticationUI();
                } else {
                    Logger.info("Authentication not in progress, log cancel request.");
                    cancelPending = true;
                }
            }
        }
    }

    /**
     * Builds the JSON array holding one multi-assertion response and hands it to the listener.
     */
    protected void completeAuthentication() {
        String request = buildResponseMessage();
        Logger.info(request);
        Logger.info("*****************************");
        Logger.info("SDK UAF AUTHENTICATE COMPLETE");
        Logger.info("*****************************");

        callback.onUafAuthenticationComplete(request);
    }

    @Override
    public void authenticate(AuthRequest context, FilteredAuthenticators authenticatorSets, UafAuthenticationListener callback) {

        try {

            this.context = context;
            this.callback = callback;
            this.authenticatorSets = authenticatorSets;

            selectAuthenticatorSet();

        } catch (UafProcessingException e) {
            Logger.error("Authentication failed. Error: [" + e.getError() + "]");
            callback.onUafAuthenticationFailed(e.getError());
        } catch (Throwable t) {
            Logger.error("Exception thrown during registration");
            Logger.error(Logger.getStackTrace(t));
            callback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
        }
    }

    @Override
    public void onChooseAuthenticatorComplete(Authenticator[] authenticators) {
        // A null array is taken as the user dismissing the chooser; only the first AAID is logged,
        // but the whole array is used.
        if (authenticators == null) {
            Logger.error("User cancelled authenticator selection");
            callback.onUafAuthenticationFailed(Error.USER_CANCELLED);
        } else {
            Logger.info("User selected authenticator with AAID: " + authenticators[0].getAaid());
            authenticateWith(authenticators);
        }
    }

    @Override
    public void onChooseAuthenticatorComplete(Authenticator[][] authenticators) {
        // This flow takes single-set choices only; the paged-UI form of the callback is rejected.
        throw new UnsupportedOperationException("This operation must only be called in paged UI mode.");
    }

    @Override
    public void onChooseAuthenticatorFailed(String message) {
        // A null message is replaced by an empty one so the Error carries a non-null message.
        if (message == null) {
            message = "";
        }
        Logger.error("Unexpected error choosing authenticators. Message: " + message);
        callback.onUafAuthenticationFailed(new Error(Error.UNEXPECTED_ERROR.getCode(), message));
    }
}
