/*
 * Adapter that gives empty bodies to the authentication-complete, authenticator-choice and
 * OTP-generated callbacks, so a subclass overrides only the ones it needs.
 */
package com.qualevik.fido.client.sdk.core;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;

public abstract class OOTPGenerationCallback extends AuthenticationCallback implements IOOTPGenerationCallback {

    @Override
    public void onUafAuthenticationComplete(String response) {
    }

    @Override
    public void chooseAuthenticator(Authenticator[][] eligibleAuthenticators, IChooseAuthenticatorCallback chooseAuthenticatorCallback) {
    }

    /**
     * Left empty, a generated OTP and its result bundle are dropped unless a subclass overrides
     * this.
     */
    @Override
    public void onOtpGenerated(String oOTPCode, String oOTPData, Authenticator[] oOTPAuthenticators, Bundle result) {
    }
}
