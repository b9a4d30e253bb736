package com.qualevik.fido.client.sdk.core;

/**
 * Interface implemented to process callback after deregistration.
 *
 */
public interface IUafDeregistrationCallback {

    /**
     * Method invoked by the SDK once deregistration has completed successfully.
     */
    void onUafDeregistrationComplete();

    /**
     * Method to be called to indicate that the deregistration request has failed.
     *
     * @param errorCode
     *            The error code.
     * @param message
     *            The error message.
     */
    void onUafDeregistrationFailed(final int errorCode, final String message);
}
