package com.qualevik.sdk.authenticator.capture;

import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.device.DeviceCapabilities;
import com.qualevik.sdk.device.FingerprintKeyManager;

import callbacks.ProgressListener;

import java.security.Key;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;

/**
 * Fingerprint capture: verifies the user's finger with the device fingerprint API, then lets the capture
 * complete (registration creates the authenticator key at that point).
 */
public class RegisterFingerprintFragment extends CaptureFragment {

    // Key used to check the finger (signed challenge)
    protected static final String VERIFICATION_KEY = "daon.fingerprint";

    protected DeviceCapabilities deviceCapabilities;
    protected volatile boolean resumed;
    protected volatile boolean authComplete;
    protected int errorCode;
    private Delay delay = Delay.DEFAULT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.daon_fingerprint, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onActivated() {
        if (!authComplete) {
            startAuthentication();
        }
    }

    @Override
    protected String getAttemptKey() {
        return "PREFS_DAON_FingerprintCounter";
    }

    public Delay getDelay() {
        return delay;
    }

    /** Starts the finger verification. */
    protected void startAuthentication() {
        setMessagingEnabled(true);
        try {
            if (!FingerprintKeyManager.isDeviceSecure(getContext())) {
                failCapture(1002, getString(R.string.error_device_lock_disabled), 0);
                return;
            }
            if (!DeviceCapabilities.isFingerprintAvailable(getContext())) {
                failCapture(1001, getString(R.string.error_no_prints), 0);
                return;
            }

            // EC key bound to the fingerprint (user authentication + crypto object)
            int keyProps = 16 | 4 | 8;
            if (getBooleanExtension("platformApiOnly", false)) {
                keyProps = keyProps | 0x20;
            }
            if (getBooleanExtension("enrollment.invalidate", false)) {
                keyProps = keyProps | 0x40;
            }
            if (usesLockScreen()) {
                keyProps = keyProps | 0x80;
            }

            Bundle extras = new Bundle();
            String challenge = getExtensionString("key.attestation.challenge", null);
            if (challenge != null) {
                extras.putByteArray("key.property.attestation.challenge", Base64.decode(challenge, Base64.DEFAULT));
            }
            String keyStoreOrder = getExtensionString("keyStoreOrder", null);
            if (keyStoreOrder != null) {
                extras.putString("keyStoreOrder", keyStoreOrder);
            }

            deviceCapabilities = new DeviceCapabilities(getActivity(), VERIFICATION_KEY, null, keyProps, extras);
            initDevice(deviceCapabilities);
            if (isManaged()) {
                deviceCapabilities.setFragmentContainer(R.id.fragment);
            }
            deviceCapabilities.setChallenge("challenge".getBytes());
            deviceCapabilities.setAuthListener(new ProgressListener() {
                @Override
                public void onProgress(int code) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || resumed) {
                        handleAuthResult(new MainView(code));
                        updateAttemptState(true, code);
                        reportFailureWithDelay(code, getErrorMessage(code), getDelay());
                    }
                }

                @Override
                public void onData(byte[] data) {
                    authComplete = true;
                    resetAttempts();
                    handleAuthResult(new MainView(0));
                    verifyAfter(getDelay());
                }

                @Override
                public void onError(int code) {
                    errorCode = code;
                    notifyError();
                }
            });
        } catch (UnrecoverableKeyException e) {
            failCapture(1007, getString(R.string.error_keys_invalidated), 0);
        } catch (IllegalStateException e) {
            failCapture(1002, getString(R.string.error_device_lock_disabled), 0);
        } catch (Exception e) {
            failCapture(2, e.getLocalizedMessage(), 0);
        }
    }

    /** Hook for subclasses to adjust the fingerprint controller before it starts. */
    protected void initDevice(DeviceCapabilities capabilities) {
    }

    protected void handleAuthResult(MainView state) {
        if (state.getErrorCode() == 0) {
            showMessage(R.string.fingerprint_verify_complete, false);
        } else {
            resetState();
        }
    }

    /** Clears the state of a verification that ended without success. */
    protected void resetState() {
        authComplete = false;
        errorCode = 0;
    }

    /** Counts a verification that ended with an error (a cancel by the user is not counted). */
    protected void updateAttemptState(boolean failed, int code) {
        if (failed && code != 5 && code != 1010) {
            attempt = incrementAttemptCount();
            onAttemptChanged(attempt, shouldWarnBeforeLock(attempt));
        }
    }

    /** A finger was rejected: counted as a failed attempt (locks at the maximum). */
    protected void notifyError() {
        Bundle info = new Bundle();
        info.putInt("errorCode", errorCode);
        processAttemptWithDelay(info, Delay.NONE);
    }

    protected String getErrorMessage(int code) {
        switch (code) {
            case 1001:
                return getString(R.string.error_no_prints);
            case 1002:
                return getString(R.string.error_device_lock_disabled);
            case 1007:
                return getString(R.string.error_keys_invalidated);
            default:
                return getString(R.string.fingerprint_failed);
        }
    }

    /**
     * True when the authenticator's candidate keys are fingerprint-bound keys of the Android key store
     * (keys of the legacy mode).
     *
     * @throws UnrecoverableKeyException when such a key was invalidated by a new fingerprint enrolment
     */
    protected boolean hasKeyMaterial() throws Exception {
        String[] keys = getKeys();
        if (keys == null || keys.length == 0) {
            return false;
        }
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        for (String key : keys) {
            if (store.containsAlias(key)) {
                Key entry = store.getKey(key, null);
                if (entry != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The device credential may replace the finger ("useLockScreen" extension). */
    protected boolean usesLockScreen() {
        return getBooleanExtension("useLockScreen", false);
    }

    /** Only the key store information is requested, without a finger ("keyStoreOnly" extension). */
    protected boolean isKeyStoreOnly() {
        return getBooleanExtension("keyStoreOnly", false);
    }
}
