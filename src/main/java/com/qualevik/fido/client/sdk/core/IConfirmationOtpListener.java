package com.qualevik.fido.client.sdk.core;

/**
 * Callback used by SDK to pass confirmation OTP.
 *
 * @see IFidoSdk
 */
public interface IConfirmationOtpListener {

    /**
     * Method invoked by the SDK with the confirmation OTP.
     *
     * @param confirmationOtp The confirmation OTP.
     */
    void onConfirmationOTP(String confirmationOtp);
}
