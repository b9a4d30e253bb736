package com.qualevik.fido.client.sdk.core;

/**
 * Interface for receiving AuthenticationRequest on
 * which SDK proceeds with authentication.
 */
public interface IServerDataAuthenticate {

    /**
     * Method invoked by the SDK to pass AuthenticationRequest on which SDK proceeds with authentication.
     *
     * @param jsonServerData Json Server Data.
     * @param callback Callback from server data.
     */
    void onServerData(final String jsonServerData, final IServerDataAuthenticateCallback callback);

}
