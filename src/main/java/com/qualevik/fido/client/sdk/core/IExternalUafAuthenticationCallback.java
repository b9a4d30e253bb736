package com.qualevik.fido.client.sdk.core;

/**
 * Methods invoked by the SDK to return the result of an authentication request.
 */
public interface IExternalUafAuthenticationCallback {
    /**
     * Method invoked by the SDK to return a response to a previous authentication request.
     *
     * @param response The authentication response.
     */
    void onUafAuthenticationComplete(String response);

    /**
     * Method to be called to indicate that the authentication request has failed.
     *
     * @param error The error which occurred.
     */
    void onUafAuthenticationFailed(final Error error);
}
