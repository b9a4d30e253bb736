package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.qualevik.sdk.authenticator.AuthenticatorConfig;

import app.security.SecurityStoreHelper;

/**
 * What the SDK's embedded authenticators (passcode, fingerprint, offline OTP, silent) share: their keys are in the
 * SDK's key stores (EC, X.509), deregistration deletes the key, the stored extensions are the key info and data, and a
 * temporary lock lasts a second per retry counted. Unless one says otherwise it is supported on every device, matches
 * in software, has a blank icon and captures with its registration fragment for authentication too.
 */
public abstract class EmbeddedAuthenticator extends AbstractAuthenticator {

    protected EmbeddedAuthenticator(Context context, AuthenticatorConfig config) {
        super(context, config);
    }

    @Override
    public Bitmap getIcon() {
        return Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public Protection getMatcherProtection() {
        return Protection.SOFTWARE;
    }

    @Override
    protected Class<?> getDefaultFragmentClass() {
        return getDefaultRegistrationClass();
    }

    @Override
    public String getPublicKeyType() {
        return getKeyAlgorithm();
    }

    @Override
    public String getPublicKeyEncoding() {
        return getCertificateType();
    }

    @Override
    public void deregister(String key, String keyStore, boolean deleteEnrollment) throws Exception {
        getCryptoProvider(keyStore).deleteKey(key);
        if (deleteEnrollment) {
            removeEnrollment();
        }
    }

    /** what a deregistration that deletes the enrolment removes besides the key */
    protected void removeEnrollment() throws Exception {
        reset();
    }

    @Override
    public Bundle getKeyInfo() {
        return getExtensions();
    }

    @Override
    public Bundle getKeyData() {
        return getExtensions();
    }

    @Override
    public long getLockedUntil() {
        try {
            if (getLockState() == Lock.TEMPORARY) {
                return System.currentTimeMillis() + 1000L * SecurityStoreHelper.getDefault(getContext()).getRetryCount(getId());
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    @Override
    protected String[] getKnownKeys() {
        return new String[0];
    }

    @Override
    protected boolean isLegacyMode() {
        return false;
    }
}
