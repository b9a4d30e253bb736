package com.qualevik.fido.client.sdk.reg;

import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.RegistrationContext;

import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.AbstractOperation;
import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.manager.RegistrationOperation;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

/**
 * Base of the registration operations of the authenticator managers: keeps the group of authenticators to register,
 * the registration context and listener, and one {@link RegistrationEntry} per AAID of the group (in AAID order).
 *
 * @param <T> The type of the authenticator holder
 */
public abstract class AbstractRegistration<T extends AuthenticatorHolder> extends AbstractOperation implements RegistrationOperation {

    private RegistrationContext registrationContext;
    private RegistrationListener registrationListener;
    private List<RegistrationEntry<T>> entries;

    @Override
    public void startRegistration(AuthenticatorGroup authenticatorGroup, RegistrationContext registrationContext, RegistrationListener listener) {
        this.registrationContext = registrationContext;
        this.registrationListener = listener;
        entries = new ArrayList<RegistrationEntry<T>>();
        try {
            setAuthenticatorGroup(authenticatorGroup);
            for (String aaid : getAaids()) {
                RegistrationEntry<T> entry = new RegistrationEntry<T>();
                entry.wrapper = findAuthenticatorByAaid(authenticatorGroup, aaid);
                entries.add(entry);
            }
        } catch (UafProcessingException e) {
            Logger.error("Failed to start registration. Error: [" + e.getError() + "]");
            listener.onError(e.getError());
        }
    }

    protected RegistrationContext getRegistrationContext() {
        return registrationContext;
    }

    protected RegistrationContext getContext() {
        return registrationContext;
    }

    protected RegistrationListener getRegistrationListener() {
        return registrationListener;
    }

    protected RegistrationListener getListener() {
        return registrationListener;
    }

    protected AuthenticatorGroup getRegistration() {
        return getAuthenticatorGroup();
    }

    protected AuthenticatorGroup getAuthenticators() {
        return getAuthenticatorGroup();
    }

    protected List<RegistrationEntry<T>> getEntries() {
        return entries;
    }
}
