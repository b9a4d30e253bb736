package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.AuthenticatorReg;

/**
 * Interface implemented to process callback after checking for registrations.
 *
 */
public interface IUafCheckForRegistrationsCallback {

    /**
     * Method invoked by the SDK once check for registrations has completed successfully.
     *
     * @param authenticators
     *            The authenticators the user already has registrations on
     * @see AuthenticatorReg
     */
    void onUafCheckForRegistrationsComplete(AuthenticatorReg[] authenticators);

    /**
     * Method to be called to indicate that the check for registrations request has failed.
     *
     * @param errorCode
     *            The error code.
     * @param message
     *            The error message.
     */
    void onUafCheckForRegistrationsFailed(final int errorCode, final String message);
}
