package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Callback used by SDK to ensure that the App has chosen the Authenticator(s).<br>
 * When the Authenticator(s) has been chosen, call the onChooseAuthenticatorComplete method.
 *
 * @see IChooseAuthenticator
 * @see IFidoSdk
 */
public interface IChooseAuthenticatorCallback {
    /**
     * Method invoked by the UI with the array of authenticators chosen by the user through the authenticator choice UI.
     *
     * @param authenticators The array of authenticators which were chosen.
     */
    void onChooseAuthenticatorComplete(Authenticator[] authenticators);

    /**
     * Method invoked by the UI with the matrix of authenticators chosen by the user through the authenticator choice UI.
     *
     * @param authenticators The matrix of authenticators which were chosen.
     */
    void onChooseAuthenticatorComplete(Authenticator[][] authenticators);

    /**
     * Method to invoke to indicate error has occurred.
     *
     * @param message Message text.
     */
    void onChooseAuthenticatorFailed(final String message);
}
