package com.qualevik.fido.client.sdk.auth;

import app.uaf.embedded.AuthenticatorHolder;

import java.util.Collection;

/**
 * Implemented by AssertionSigner, which the local handler applies to a one-element list.
 */
public interface CandidateKeysAction<T extends AuthenticatorHolder> {

    /**
     * Performs the action on the given assertion holders.
     *
     * @param assertionHolders is a list of holders containing the assertions
     * @throws Exception if processing failed
     */
    void accept(Collection<SignAssertionHolder<T>> assertionHolders) throws Exception;

}
