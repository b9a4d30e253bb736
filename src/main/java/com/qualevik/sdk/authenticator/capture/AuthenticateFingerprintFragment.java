/*
 * Runs fingerprint verification on a capture screen. startAuthentication hands over to the
 * inherited flow when a key alias or key material already exists. Otherwise it builds key-store
 * flags from extensions and device state and drives a DeviceCapabilities session, whose listener
 * feeds results into handleAuthResult, attempt tracking and delayed completion or failure
 * reporting. In key-store-only mode putKeyStoreInfo records key details and the capture completes
 * without a prompt.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.authenticator.SharedFlags;
import com.qualevik.sdk.device.DeviceCapabilities;
import com.qualevik.sdk.device.FingerprintKeyManager;

import callbacks.ProgressListener;
import logging.DebugLogger;
import util.PasscodeCounterStore;

import java.security.UnrecoverableKeyException;

public class AuthenticateFingerprintFragment
extends RegisterFingerprintFragment {

    /**
     * ORs 4 into the flags (16 becomes 20) and copies the key and source types into the result
     * bundle. Only when a challenge was supplied does it add the attestation for the alias, or a
     * fixed literal when none is returned.
     */
    private void putKeyStoreInfo(String keyAlias, int keyProps, Bundle extras, String challenge) throws Exception{
        FingerprintKeyManager fingerprintKeyManager = new FingerprintKeyManager(getActivity(), keyAlias, null, keyProps | 4, extras);
        getResultBundle().putString("keyStoreType", fingerprintKeyManager.getKeyType());
        getResultBundle().putString("dataStoreType", fingerprintKeyManager.getSourceType());
        if (challenge != null) {
            String attestation = fingerprintKeyManager.getKeyValue(keyAlias);
            if (attestation != null) {
                getResultBundle().putString("key.attestation", attestation);
            } else {
                getResultBundle().putString("key.attestation", "p");
            }
        }

    }

    @Override
    protected void handleAuthResult(MainView state) {
        // Code 0 is success; any other code resets the capture state before showing that code's
        // message.
        if (state.getErrorCode() == 0) {
            showMessage(R.string.fingerprint_verify_complete, false);
        }
        else {
            resetState();
            showSnackbar(getErrorMessage(state.getErrorCode()), false);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.daon_fingerprint, viewGroup, false);
    }

    @Override
    protected void startAuthentication() {
        setMessagingEnabled(true);
        boolean useFLAM = false;

        try{
            // An alias or existing key material routes to the inherited flow; only when both are
            // absent does this method build its own session.
            if(getKeyAlias() != null || hasKeyMaterial()){
                useFLAM = false;
            } else {
                useFLAM = true;
            }
        } catch (UnrecoverableKeyException e) {
            failCapture(1007, getString(R.string.error_keys_invalidated), 0);
            return;
        } catch (Exception e){
            failCapture(2, "", 0);
            return;
        }



        if(useFLAM == false){
            Log.d("DAON", "noFLAM");
            super.startAuthentication();
            return;
        }

        try {
            Log.d("DAON", "FLAM");
            // Without enrolled fingerprints the capture fails with 1001 before any flags are
            // built.
            if (!DeviceCapabilities.isFingerprintAvailable(getContext())) {
                failCapture(1001, getString(R.string.error_no_prints), 0);
                return;
            }

            // key property bit flags passed to the device key store
            int keyProps = 16;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                keyProps = 17;
            }

            final String alias = (getKeyAlias() == null) ? "daon.fingerprint" : getKeyAlias();
            final Bundle extras = new Bundle();
            final String challenge = getExtensionString("key.attestation.challenge",null);

            if(challenge != null){
            // The challenge extension is Base64 text decoded to raw bytes; malformed text throws
            // into the generic failure path with code 2.
            extras.putByteArray("key.property.attestation.challenge", Base64.decode(challenge,Base64.DEFAULT));
            }

            final String keyStoreOrder = getExtensionString("keyStoreOrder",null);

            if(keyStoreOrder != null){
            extras.putString("keyStoreOrder",keyStoreOrder);
            }

            // Each enabled option ORs in more bits; on API 21 or later with platformApiOnly and
            // enrollment.invalidate set, 16 | 0x20 | 0x40 | 8 gives 120.
            boolean platformApiOnly = getBooleanExtension("platformApiOnly",false);
            if(platformApiOnly){
                keyProps = keyProps | 0x20;
            }
            boolean invalidate =  getBooleanExtension("enrollment.invalidate",false);

            if(invalidate){
                keyProps = keyProps | 0x40;
                keyProps = keyProps | 8;
            }
            boolean requiresLockScreen = usesLockScreen();

            if(requiresLockScreen){
                keyProps = keyProps | 0x80;
            }

            final Boolean allowCustomUI = SharedFlags.getInstance().getFlagC();
            // 0x100 is added only when debug logging is on and the shared flag is false.
            if(DebugLogger.isEnabled() && !allowCustomUI) {
                keyProps = keyProps | 0x100;
            }

            // Key-store-only mode completes with code 0 right after recording key details, never
            // creating a session or listener.
            if(isKeyStoreOnly()){
                putKeyStoreInfo(alias, keyProps, extras,  challenge);
                completeCapture(0);
            } else {

                // The session goes into the inherited deviceCapabilities field, which onData reads
                // again to enable cancel-on-complete.
                deviceCapabilities = new DeviceCapabilities(getActivity(), alias, null, keyProps, extras);
                initDevice(deviceCapabilities);

                if (isManaged()) {
                    Log.d("DAON", "Set fragment container "+R.id.fragment);
                    deviceCapabilities.setFragmentContainer(R.id.fragment);
                }

                if (getKeyAlias() != null) {
                    getResultBundle().putString("keyStoreType", deviceCapabilities.getKeyType());
                    getResultBundle().putString("dataStoreType", deviceCapabilities.getSourceType());

                    if (challenge != null) {
                        final String attestation = deviceCapabilities.getKeyValue(getKeyAlias());
                        if (attestation != null)
                            getResultBundle().putString("key.attestation", attestation);
                        else
                            getResultBundle().putString("key.attestation", "p");
                    }
                }

                deviceCapabilities.setChallenge("challenge".getBytes());

                deviceCapabilities.setAuthListener(new ProgressListener() {
                    @Override
                    public void onProgress(final int code) {

                        // For Android < 5.0
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            // Below Android 5.0 progress codes are handled only while the fragment
                            // is resumed; on newer versions every code is. Each handled code is
                            // shown, counted as an attempt and reported as a failure after the
                            // configured delay.
                            if (resumed) {
                                handleAuthResult(new MainView(code));
                                updateAttemptState(true, code);
                                reportFailureWithDelay(code, getErrorMessage(code), getDelay());
                            }
                        }
                        // For Android >= 5.0
                        else {
                            handleAuthResult(new MainView(code));
                            updateAttemptState(true, code);
                            reportFailureWithDelay(code, getErrorMessage(code), getDelay());
                        }

                    }

                    @Override
                    public void onData(byte[] data) {
                        // Success clears the stored fingerprint failure counter before the delayed
                        // completion.
                        authComplete = true;
                        PasscodeCounterStore.resetCounter(getContext(), "PREFS_DAON_FingerprintCounter");
                        if(getBooleanExtension("cancelFragmentOnAuthComplete", false)) {
                            deviceCapabilities.setCancelOnComplete(true);
                        }
                        handleAuthResult(new MainView(0));
                        completeWithDelay(getDelay());
                    }

                    @Override
                    public void onError(int errorCode) {
                        // The qualified name is needed because the parameter shadows the enclosing
                        // fragment's errorCode field.
                        AuthenticateFingerprintFragment.this.errorCode = errorCode;
                        notifyError();
                    }
                });

            }

        } catch (IllegalStateException e) {
            failCapture(1002, getString(R.string.error_device_lock_disabled), 0);
        } catch (Exception e) {
            Log.e("DAON", "Finger authenticate exception: "+e.getMessage(), e);
            failCapture(2, "", 0);
        }
    }

}
