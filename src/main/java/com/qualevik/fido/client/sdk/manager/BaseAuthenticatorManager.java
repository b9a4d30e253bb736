/*
 * Shared implementation for authenticator managers: it stores authenticators by AAID and starts
 * each operation by asking the subclass's factory method for a new operation object. The operation
 * started last becomes the active one, and cancellation and responses are forwarded to it, so a
 * response only ever reaches the most recently started operation.
 */
package com.qualevik.fido.client.sdk.manager;

import app.uaf.embedded.AuthRequest;
import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.CallbackHolder;
import app.uaf.embedded.DeregistrationInfo;
import app.uaf.embedded.RegistrationContext;

import com.qualevik.fido.client.sdk.auth.AuthenticatorResultCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAuthenticatorManager<T extends AuthenticatorHolder> implements AuthenticatorManager {

    /**
     * Keyed by AAID; adding a second holder with the same AAID replaces the first.
     */
    private Map<String, CallbackHolder<T>> authenticatorsByAaid;
    /**
     * Replaced by each start call and never cleared in this class, so it stays set after its
     * operation ends.
     */
    private UafOperation activeOperation;

    public BaseAuthenticatorManager() {
        this.authenticatorsByAaid = new HashMap<String, CallbackHolder<T>>();
    }

    public CallbackHolder[] getAuthenticators() {
        // The order of the array follows the HashMap and is not defined.
        return authenticatorsByAaid.values().toArray(new CallbackHolder[authenticatorsByAaid.size()]);
    }

    public void cancelAuthenticationUI() {
        if (activeOperation != null) {
            activeOperation.cancelAuthenticationUI();
        }
    }

    public void handleResponse(int requestCode, String uafMessage, UafOperation.OperationCallback callback) {
        if (activeOperation != null) {
            activeOperation.handleResponse(requestCode, uafMessage, callback);
        } else {
            // No operation is currently in progress
            callback.onError(null);
        }
    }

    @Override
    public void startAuthentication(AuthenticatorGroup group, AuthRequest authRequest, AuthenticationListener listener) {
        AuthenticationOperation securityCheckOperation = createAuthenticationOperation();
        // Recorded before starting, so a response that arrives while the operation starts is
        // routed to it.
        activeOperation = securityCheckOperation;
        securityCheckOperation.startAuthentication(group, authRequest, listener);
    }

    @Override
    public void startDeregistration(DeregistrationInfo deregistrationInfo, DeregistrationListener listener) {
        // Each subclass's deregistration operation must implement AuthenticatorResultCallback, or
        // the cast below throws ClassCastException.
        DeregistrationOperation deregOperation = createDeregistrationOperation();
        activeOperation = deregOperation;
        // the deregistration operation is told which manager started it
        ((AuthenticatorResultCallback) deregOperation).onResult(this);
        deregOperation.startDeregistration(deregistrationInfo, listener);
    }

    @Override
    public void startRegistration(AuthenticatorGroup group, RegistrationContext regRequest, RegistrationListener listener) {
        RegistrationOperation regOperation = createRegistrationOperation();
        activeOperation = regOperation;
        regOperation.startRegistration(group, regRequest, listener);
    }

    @Override
    public void addAuthenticator(CallbackHolder authenticatorData) {
        // The key is read through item and authenticator, so both must be non-null.
        authenticatorsByAaid.put(authenticatorData.getItem().getAuthenticator().getAaid(), authenticatorData);
    }

    public CallbackHolder<T> getAuthenticator(String aaid) {
        return authenticatorsByAaid.get(aaid);
    }

    abstract protected RegistrationOperation createRegistrationOperation();

    abstract protected AuthenticationOperation createAuthenticationOperation();

    abstract protected DeregistrationOperation createDeregistrationOperation();

}
