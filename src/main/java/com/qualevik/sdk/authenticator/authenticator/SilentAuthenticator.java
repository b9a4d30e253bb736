package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;

import com.qualevik.sdk.authenticator.AuthenticatorConfig;
import com.qualevik.sdk.authenticator.capture.SilentFragment;

/**
 * The embedded silent authenticator (factor SILENT, AAID D409#0602): no user capture, its key proves the device; the
 * soft token registers it with a new account and signs with it the first step of every transaction.
 */
public class SilentAuthenticator extends EmbeddedAuthenticator {

    public SilentAuthenticator(Context context, AuthenticatorConfig config) {
        super(context, config);
    }

    @Override
    public String getId() {
        return "silent";
    }

    @Override
    public String getName() {
        return "Silent";
    }

    @Override
    public String getDescription() {
        return "Silent authenticator";
    }

    @Override
    public int getVersionCode() {
        return 2;
    }

    @Override
    public Factor getFactor() {
        return Factor.SILENT;
    }

    @Override
    protected void removeEnrollment() {
    }

    @Override
    public long getLockedUntil() {
        return 0;
    }

    @Override
    protected Class<?> getDefaultRegistrationClass() {
        return SilentFragment.class;
    }
}
