package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.DiscoveryData;

/**
 * Interface implemented to process callback after discover.
 */
public interface IUafDiscoverCallback {

    /**
     * Method invoked by the SDK once discovery has completed successfully.
     *
     * @param discoveryData
     *            The discovered data
     * @see DiscoveryData
     */
    void onUafDiscoverComplete(DiscoveryData discoveryData);

    /**
     * Method to be called to indicate that the discovery request has failed.
     *
     * @param errorCode
     *            The error code.
     * @param message
     *            The error message.
     */
    void onUafDiscoverFailed(final int errorCode, final String message);
}
