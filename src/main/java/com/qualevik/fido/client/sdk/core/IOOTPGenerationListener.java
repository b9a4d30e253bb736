package com.qualevik.fido.client.sdk.core;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Callback implemented to receive notification of when a One-Time-Password is generated.
 */
public interface IOOTPGenerationListener {
    /**
     * Method invoked by the SDK once the one time passcode has been generated.
     *
     * @param oot The one time passcode generated.
     * @param otpId The identifier of the OTP.
     * @param errors The array of authenticators for which an error occurred during OOTP generation.
     * @param errorBundle Additional error information.
     */
    void onOtpGenerated(final String oot, final String otpId, final Authenticator[] errors, final Bundle errorBundle);
}
