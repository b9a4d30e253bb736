package com.qualevik.fido.client.sdk.auth;

import app.uaf.embedded.AuthRequest;
import app.uaf.embedded.AuthenticatorHolder;

import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.AbstractOperation;
import com.qualevik.fido.client.sdk.manager.AuthenticationOperation;
import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.manager.AuthenticatorManager;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

/**
 * Base of the authentication operations of the authenticator managers (`AsmAuthentication` names it `BaseAuthentication`): keeps
 * the group of authenticators to authenticate with, the authentication request and listener, and one
 * {@link SignAssertionHolder} per AAID of the group (in AAID order) to receive the signed assertions.
 *
 * @param <T> The type of the authenticator holder
 */
public abstract class BaseAuthenticationHandler<T extends AuthenticatorHolder> extends AbstractOperation implements AuthenticationOperation {

    private AuthRequest authRequest;
    private AuthenticationListener listener;
    private List<SignAssertionHolder<T>> assertionHolders;

    @Override
    public void startAuthentication(AuthenticatorGroup authenticatorGroup, AuthRequest authRequest, AuthenticationListener listener) {
        this.authRequest = authRequest;
        this.listener = listener;
        assertionHolders = new ArrayList<SignAssertionHolder<T>>();
        try {
            setAuthenticatorGroup(authenticatorGroup);
            for (String aaid : getAaids()) {
                SignAssertionHolder<T> holder = new SignAssertionHolder<T>();
                holder.wrapper = findAuthenticatorByAaid(authenticatorGroup, aaid);
                assertionHolders.add(holder);
            }
        } catch (UafProcessingException e) {
            Logger.error("Failed to start authentication. Error: [" + e.getError() + "]");
            listener.onError(e.getError());
        }
    }

    protected AuthRequest getAuthRequest() {
        return authRequest;
    }

    protected AuthRequest getOperation() {
        return authRequest;
    }

    protected AuthenticationListener getListener() {
        return listener;
    }

    protected List<SignAssertionHolder<T>> getAssertionHolders() {
        return assertionHolders;
    }

    protected List<SignAssertionHolder<T>> getResults() {
        return assertionHolders;
    }

    protected AuthenticatorManager getAuthenticatorManager() {
        return getManager();
    }
}
