package com.qualevik.fido.client.sdk.core;

/**
 * Callback for the result of a registration request.
 *
 * @see IFidoSdk
 */
public interface IExternalUafRegistrationCallback {
    /**
     * Method invoked by the SDK to return a response to a previous registration request.
     *
     * @param response The registration response.
     */
    void onUafRegistrationComplete(String response);

    /**
     * Method to be called to indicate that the registration request has failed.
     *
     * @param error The error which occurred.
     *
     * @see Error
     */
    void onUafRegistrationFailed(final Error error);
}
