package com.qualevik.fido.client.sdk.core;

/**
 * Interface implemented to process callback after checking policy.
 *
 */
public interface IUafCheckPolicyCallback {

    /**
     * Method invoked by the SDK once check policy has completed successfully.
     */
    void onUafCheckPolicyComplete();

    /**
     * Method to be called to indicate that the check policy request has failed.
     *
     * @param errorCode
     *            The error code.
     * @param message
     *            The error message.
     */
    void onUafCheckPolicyFailed(final int errorCode, final String message);
}
