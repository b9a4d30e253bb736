package com.qualevik.fido.client.sdk.core;

/**
 * Interface implemented by a location listener.
 */
public interface ILocationListener {
    /**
     * Method invoked when the location service becomes live.
     */
    void onLocationServiceLive();
}
