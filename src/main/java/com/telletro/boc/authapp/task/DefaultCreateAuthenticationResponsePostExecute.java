package com.telletro.boc.authapp.task;

import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.model.FioAuthenticationResponseResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.utils.FidoSdkManager;

/**
 * Turns an authentication result into callbacks. The FIDO SDK is always notified before any
 * listener runs whenever a server payload exists.
 */
public class DefaultCreateAuthenticationResponsePostExecute implements
        IRelyingPartyTaskPostExecute<FioAuthenticationResponseResponse> {

    private ICreateAuthenticationResponseSuccess onSuccess;
    private IOperationErrorCallback onError;

    /**
     * @return Return the onError listener to calling class.
     */
    public IOperationErrorCallback getOnError() {
        return onError;
    }

    /**
     * @return Return the onSuccess listener to calling class.
     */
    public ICreateAuthenticationResponseSuccess getOnSuccess() {
        return onSuccess;
    }

    @Override
    public void onPostExecute(RelyingPartyResponse<FioAuthenticationResponseResponse> response) {
        if (!response.isSuccessful()) {
            // A failed call can still carry a payload. The SDK then gets the fixed code 1500
            // instead of the server's code, so it is never left without a result.
            if (response.getResponse() != null) {
                FidoSdkManager.getFidoSdk().notifyUafResult(
                        response.getResponse().getFidoBioAuthenticationResponse(), (short) 1500);
            }
            if (getOnError() != null) {
                getOnError().onError(response.getError());
            }
            return;
        }

        // Success with a null payload is reported as SERVER_RESPONSE_NOT_FOUND, and the SDK is not
        // notified.
        FioAuthenticationResponseResponse authenticationResponse = response.getResponse();
        if (authenticationResponse == null) {
            if (getOnError() != null) {
                getOnError().onError(Error.SERVER_RESPONSE_NOT_FOUND);
            }
            return;
        }

        // Notify the SDK of the success or failure of the FioAuthenticationResponseResponse request
        FidoSdkManager.getFidoSdk().notifyUafResult(authenticationResponse.getFidoBioAuthenticationResponse(),
                authenticationResponse.getFidoBioResponseCode().shortValue());

        // The SDK already received this code, narrowed to short, so values outside -32768..32767
        // wrap. Only 1200 reaches onSuccess. Every other code goes to onError with the server's
        // own code and message.
        int respCode = authenticationResponse.getFidoBioResponseCode();
        switch(respCode) {
            case 1200:
                if (getOnSuccess() != null) {
                    getOnSuccess().onSuccess(authenticationResponse);
                }
                break;
            default:
                if (getOnError() != null) {
                    getOnError().onError(new Error(respCode, authenticationResponse.getFidoBioResponseMsg()));
                }
                break;
        }
    }

    /**
     * Attaches a onError listener to the post execute task
     *
     * @param onError the onError listener to attach to the task
     */
    public void setOnError(IOperationErrorCallback onError) {
        this.onError = onError;
    }

    /**
     * Attaches a onSuccess listener to the post execute task
     *
     * @param onSuccess the onSuccess listener to attach to the task
     */
    public void setOnSuccess(ICreateAuthenticationResponseSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    /**
     * ICreateAuthenticationResponseSuccess specifies the success listener for CreateAuthenticationResponse task.
     */
    public interface ICreateAuthenticationResponseSuccess {
        /**
         * Called when the task is complete.
         *
         * @param authenticationResponse the authentication response
         */
        void onSuccess(FioAuthenticationResponseResponse authenticationResponse);
    }
}
