package com.qualevik.fido.client.sdk.core;

/**
 * Callback passed to method IServerDataAuthenticate.onServerData.<br>
 * When the server processing has been completed, call the onServerAuthenticateComplete method.
 */
public interface IServerDataAuthenticateCallback {
    /**
     * Method invoked by the UI with the server response for on-going authentication in SDK.
     *
     * @param serverDataJson
     *            Json returned by the server
     * @param exitCode
     *            Indication of success or failure.
     */
    void onServerAuthenticateComplete(String serverDataJson, final short exitCode);
}
