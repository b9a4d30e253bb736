/*
 * Base for UAF operations that keeps the AuthenticatorGroup an operation works on and offers
 * lookups over that group's manager. A subclass must store the group with setAuthenticatorGroup
 * before it calls getManager or getAaids, because both read the stored group and throw a
 * NullPointerException if none is set. Cancelling the UI and handling responses do nothing unless
 * a subclass overrides them.
 */
package com.qualevik.fido.client.sdk.manager;

import androidx.annotation.Nullable;

import app.uaf.embedded.CallbackHolder;

import com.qualevik.fido.client.sdk.exception.UafProcessingException;

import logging.Logger;

public abstract class AbstractOperation implements UafOperation {

    private AuthenticatorGroup authenticatorGroup;

    @Nullable
    protected CallbackHolder findAuthenticatorByAaid(AuthenticatorGroup authenticatorGroup, String aaid) throws UafProcessingException {
        // Scans the manager's authenticators in the order getAuthenticators returns them and keeps
        // the first whose AAID equals the argument. aaid must be non-null, since equals is called
        // on it.
        CallbackHolder matchingAuthenticatorHolder = null;
        for (CallbackHolder authenticatorHolder : authenticatorGroup.getManager().getAuthenticators()) {
            if (aaid.equals(authenticatorHolder.getItem().getAuthenticator().getAaid())) {
                matchingAuthenticatorHolder = authenticatorHolder;
                break;
            }
        }
        // With no match the method logs and throws an unchecked RuntimeException, so a caller that
        // returns normally always holds a holder.
        if (matchingAuthenticatorHolder == null) {
            String msg = "AAID: " + aaid + " is not managed by authenticator manager with ID: " + this.authenticatorGroup.getManager().getName();
            Logger.error(msg);
            throw new RuntimeException(msg);
        }
        return matchingAuthenticatorHolder;
    }

    protected void setAuthenticatorGroup(AuthenticatorGroup authenticatorGroup) throws UafProcessingException {
        this.authenticatorGroup = authenticatorGroup;
    }

    protected AuthenticatorGroup getAuthenticatorGroup() {
        return this.authenticatorGroup;
    }

    protected AuthenticatorManager getManager() {
        return authenticatorGroup.getManager();
    }

    protected String[] getAaids() {
        return authenticatorGroup.getAaids();
    }

    public void cancelAuthenticationUI() {
        // do nothing by default
    }

    public void handleResponse(int requestCode, String uafMessage, OperationCallback callback) {
        // do nothing by default
    }
}
