package com.qualevik.fido.client.sdk.reg;

import app.uaf.embedded.AuthenticatorHolder;

import java.util.Collection;

/**
 * An interface to declare a generic operation over a collection of registration entries
 *
 */
public interface SlotProcessor<T extends AuthenticatorHolder> {

    /**
     * Perform the task over the collection of registration entries
     *
     * @param slots : Collection of registration entries to be processed
     *
     */
    void process(Collection<RegistrationEntry<T>> slots) throws Exception;
}
