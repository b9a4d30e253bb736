package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;

import com.qualevik.sdk.authenticator.AuthenticatorConfig;
import com.qualevik.sdk.authenticator.capture.OOTPFragment;

import app.security.SecurityStoreHelper;

/**
 * Embedded offline OTP authenticator (factor OTP, AAID D409#0801): its capture fragment OOTPFragment enrols the OTP seed
 * and computes the OTP (otp.OtpDataProvider); the key it registers signs the assertions that carry the OTP.
 */
public class OtpAuthenticator extends EmbeddedAuthenticator {

    private static final String ID = "ootp";

    public OtpAuthenticator(Context context, AuthenticatorConfig authenticatorConfig) {
        super(context, authenticatorConfig);
    }

    @Override
    protected Class<?> getDefaultRegistrationClass() {
        return OOTPFragment.class;
    }

    @Override
    public Factor getFactor() {
        return Factor.OTP;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getName() {
        return "OTP";
    }

    @Override
    public String getDescription() {
        return "Offline one-time password";
    }

    @Override
    public int getVersionCode() {
        return 1;
    }

    @Override
    protected void removeEnrollment() throws Exception {
        SecurityStoreHelper.getDefault(getContext()).removeValue(ID + "-ootp");
    }

    @Override
    public long getLockedUntil() {
        return 0;
    }
}
