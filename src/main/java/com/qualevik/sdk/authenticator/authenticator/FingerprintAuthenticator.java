package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.qualevik.sdk.authenticator.AuthenticatorConfig;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.capture.AuthenticateFingerprintFragment;
import com.qualevik.sdk.authenticator.capture.RegisterFingerprintFragment;
import com.qualevik.sdk.device.DeviceCapabilities;

/**
 * The embedded fingerprint authenticator (AAID D409#0102): the finger is checked by the platform fingerprint API
 * ({@link DeviceCapabilities}), keys in the SDK's key stores.
 */
public class FingerprintAuthenticator extends EmbeddedAuthenticator {

    public FingerprintAuthenticator(Context context, AuthenticatorConfig config) {
        super(context, config);
    }

    @Override
    public String getId() {
        return "fingerprint";
    }

    @Override
    public String getName() {
        return getContext().getString(R.string.fingerprint_title);
    }

    @Override
    public String getDescription() {
        return getContext().getString(R.string.fingerprint_description);
    }

    @Override
    public Bitmap getIcon() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_fingerprint_success);
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 96, 96);
        drawable.draw(new Canvas(icon));
        return icon;
    }

    @Override
    public int getVersionCode() {
        return 2;
    }

    @Override
    public Factor getFactor() {
        return Factor.FINGERPRINT;
    }

    @Override
    public boolean isSupported() {
        return DeviceCapabilities.isFingerprintAvailable(getContext());
    }

    @Override
    public Protection getMatcherProtection() {
        return Protection.TEE;
    }

    @Override
    protected Class<?> getDefaultRegistrationClass() {
        return RegisterFingerprintFragment.class;
    }

    @Override
    protected Class<?> getDefaultFragmentClass() {
        return AuthenticateFingerprintFragment.class;
    }

    @Override
    protected String[] getKnownKeys() {
        return new String[] {"daon.fingerprint"};
    }
}
