package com.qualevik.sdk.device;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import callbacks.ProgressListener;

import auth.AuthHandler;
import auth.AuthHandlerFactory;

/**
 * Runs one fingerprint verification: shows the {@link FingerprintDialogFragment} (as a dialog or inside a
 * container view) and, once the finger is accepted, signs the challenge with the fingerprint-bound key.
 * The listener gets the signature ({@code onData}), each rejected finger ({@code onError}) or the code that
 * ended the verification ({@code onProgress}).
 */
public class DeviceCapabilities extends FingerprintKeyManager {

    private static final String FRAGMENT_TAG = "daon.fingerprint.fragment";

    // The verification the fingerprint fragment reports to
    private static DeviceCapabilities current;

    private final Activity activity;
    private ProgressListener authListener;
    private int fragmentContainer = 0;
    private boolean cancelOnComplete = false;
    private FingerprintDialogFragment fragment;

    public DeviceCapabilities(Activity activity, String keyName, String keyAlias, int flags, Bundle keyStoreData) throws Exception {
        super(activity, keyName, keyAlias, flags, keyStoreData);
        this.activity = activity;
    }

    /** True when the device has a fingerprint sensor with at least one enrolled finger. */
    public static boolean isFingerprintAvailable(Context context) {
        try {
            AuthHandler handler = AuthHandlerFactory.create(context, 0);
            return handler != null && handler.isAvailable();
        } catch (Exception e) {
            return false;
        }
    }

    /** A finger was rejected; the verification goes on. */
    public static void setAuthError(int authError) {
        DeviceCapabilities capabilities = current;
        if (capabilities != null && capabilities.authListener != null) {
            capabilities.authListener.onError(authError);
        }
    }

    /** The fingerprint fragment finished: 0 when the finger was accepted, otherwise the error code. */
    public static void setResult(int result, String message) {
        DeviceCapabilities capabilities = current;
        if (capabilities == null) {
            return;
        }
        current = null;
        capabilities.finish(result);
    }

    /** Shows the fingerprint UI inside this view of the activity instead of a dialog. */
    public void setFragmentContainer(int containerId) {
        this.fragmentContainer = containerId;
    }

    public void setCancelOnComplete(boolean cancelOnComplete) {
        this.cancelOnComplete = cancelOnComplete;
    }

    /** The data signed once the finger is accepted. */
    public void setChallenge(byte[] challenge) {
        setData(challenge);
    }

    /** Sets the listener and starts the verification. */
    public void setAuthListener(ProgressListener listener) {
        this.authListener = listener;
        start();
    }

    private void start() {
        current = this;
        fragment = new FingerprintDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("ixa.dialog.fragment", fragmentContainer == 0);
        args.putInt("ixa.options", getFlags());
        fragment.setArguments(args);

        // Keys bound to a crypto object are unlocked by the fingerprint itself
        if (Build.VERSION.SDK_INT >= 23 && (getFlags() & 8) != 0) {
            try {
                cryptoSignature = keyProvider.getSignature(getKeyName());
                fragment.setSignature(cryptoSignature);
            } catch (Exception e) {
                current = null;
                authListener.onProgress(1007);
                return;
            }
        }

        FragmentManager manager = activity.getFragmentManager();
        if (fragmentContainer != 0) {
            manager.beginTransaction().replace(fragmentContainer, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            fragment.show(manager, FRAGMENT_TAG);
        }
    }

    private void finish(int result) {
        if (cancelOnComplete || result != 0) {
            removeFragment();
        }
        if (authListener == null) {
            return;
        }
        if (result == 0) {
            decryptData(authListener);
        } else {
            authListener.onProgress(result);
        }
    }

    private void removeFragment() {
        if (fragment != null && fragmentContainer != 0 && !activity.isFinishing()) {
            activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
