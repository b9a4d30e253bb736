/*
 * Runs one biometric authentication through the system BiometricPrompt dialog and turns its
 * callbacks into calls on the inherited listener. startAuthentication resets the session flags,
 * builds the prompt from an optional Bundle of strings and hands a PromptCallback to authenticate.
 * cancel() and the dialog's cancel button set flags that the callback reads to decide which errors
 * to forward and which to drop. Failed attempts are counted per session, and when a maximum is
 * configured, reaching it produces a lockout error. The capability checks use BiometricManager on
 * API 29 and above, and FingerprintManager or a class probe below that.
 */
package biometric;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;

import com.qualevik.sdk.device.R;

import java.security.Signature;

import auth.AuthHandler;

/** Authentication handler implementation that uses the BiometricPrompt biometric API available in Android 9.0 and above */
public class BiometricPromptAuth extends AuthHandler {

    /**
     * Signal for the running prompt. It is replaced on each start and set to null by cancel, so a
     * second cancel call does nothing.
     */
    private CancellationSignal cancellation = null;

    /**
     * Raised only by onAuthenticationFailed and reset at each start. The cancel button also
     * reports the current value.
     */
    private int failedAttempts = 0;

    /**
     * Set when the dialog's cancel button has already reported the cancellation, so the system's
     * later cancel error is dropped rather than reported twice.
     */
    private boolean userCancelled = false;
    
    /**
     * Separates a cancel requested through cancel() from a cancel error the system raises on its
     * own. The callback ignores the second kind.
     */
    private boolean cancelRequested = false;

    /**
     * Set on success so that error callbacks arriving afterwards are ignored.
     */
    private boolean authSucceeded = false;


    @TargetApi(28)
	public BiometricPromptAuth(Context ctx) {
        super(ctx);
    }

    /**
     * Reads key from cfg and falls back to the string resource when cfg is null or lacks the key.
     * For example, a Bundle holding only "title" yields that title plus the default description
     * and subtitle.
     */
    private String getStringOrDefault(Bundle cfg, String key, int resourceId) {
        if (cfg != null) {
            return cfg.getString(key, getContext().getString(resourceId));
        }
        else {
            return getContext().getString(resourceId);
        }
    }

    /**
     * Tells whether BiometricPrompt can be loaded by name. The hardware check below API 29 uses
     * it.
     */
    private boolean isPromptSupported() {
        try {
            Class.forName("android.hardware.biometrics.BiometricPrompt");
            return true;
        }
        catch (ClassNotFoundException ex) {
            return false;
        }
    }

    @TargetApi(28)
    public BiometricPrompt createPrompt(Bundle cfg) {
        BiometricPrompt.Builder promptBuilder = new BiometricPrompt.Builder(getContext());
            
        promptBuilder.setDescription(getStringOrDefault(cfg, "description", R.string.fingerprint_description));
        promptBuilder.setTitle(getStringOrDefault(cfg, "title", R.string.fingerprint_title));
        promptBuilder.setSubtitle(getStringOrDefault(cfg, "subtitle", R.string.fingerprint_subtitle));
        // The cancel button runs on the main executor. It ends the authenticating state, records
        // the user cancel, and reports the current failed count followed by code 10 with the
        // cancel message.
        promptBuilder.setNegativeButton(getContext().getString(R.string.cancel), getContext().getMainExecutor(),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                    setAuthenticating(false);

                    // On devices whose lower-cased manufacturer string contains the checked name,
                    // the running authentication is also cancelled explicitly. This sets
                    // cancelRequested and clears the signal.
                    if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
                        cancel(false);
                    }
                    
                    // Lets PromptCallback recognise the system's follow-up cancel error as already
                    // reported.
                    userCancelled = true;
                    getListener().onAttemptFailed(failedAttempts);
                    getListener().onError(10, getContext().getResources().getString(R.string.error_cancel));                    
                }
            }
        );
        
        return promptBuilder.build();
    }

	@TargetApi(28)
    @Override
    public void startAuthentication(Signature signature, Bundle cfg) throws SecurityException {
        // Every flag is reset and a fresh signal is made before the prompt starts. cancel() leaves
        // the field null, and flags left over from an earlier session would otherwise filter this
        // session's callbacks.
        failedAttempts = 0;
        userCancelled = false;
		cancelRequested = false;
		cancellation = new CancellationSignal();
        authSucceeded = false;
        
        BiometricPrompt.CryptoObject crypto = null;
        if (signature != null) {
            crypto = new BiometricPrompt.CryptoObject(signature);
        }
        
        setAuthenticating(true);

        BiometricPrompt prompt = createPrompt(cfg);

        // Callbacks are delivered on the main executor to a new PromptCallback, which reads the
        // flags reset above.
        prompt.authenticate(crypto, cancellation, getContext().getMainExecutor(), new PromptCallback());
    }

    @Override
    public void cancel(boolean byUser) {
		// Marks the cancel as requested, so the resulting cancel error reaches the listener unless
		// the cancel button already reported it.
		cancelRequested = true;
        if (cancellation != null) {
            cancellation.cancel();
            cancellation = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean hasEnrolledFingerprints() throws SecurityException {
        // Stays true when the system service cannot be obtained. On API 29 and above,
        // canAuthenticate must return success, which also needs usable hardware. Below that, only
        // enrolled fingerprints are checked.
        boolean hasEnrolled = true;
        if (Build.VERSION.SDK_INT >= 29) {
            BiometricManager mgr = (BiometricManager)getContext().getSystemService(Context.BIOMETRIC_SERVICE);
            if (mgr != null) {
                hasEnrolled = (mgr.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS);
            }
        } 
        else {
            FingerprintManager mgr = (FingerprintManager)getContext().getSystemService(Context.FINGERPRINT_SERVICE);
            if (mgr != null) {
                hasEnrolled = mgr.hasEnrolledFingerprints();
            }
        }
        return hasEnrolled;
    }

    @Override
    public boolean isHardwareAvailable() throws SecurityException {
        // On API 29 and above, any result other than the two hardware errors counts as available,
        // so hardware with no enrolment still returns true. Below API 29, both the prompt class
        // and the fingerprint feature must be present. A null BiometricManager falls through to
        // false.
        if (Build.VERSION.SDK_INT >= 29) {
            BiometricManager mgr = (BiometricManager)getContext().getSystemService(Context.BIOMETRIC_SERVICE);
            if (mgr != null) {
                int code = mgr.canAuthenticate();
                return (code != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE) && (code != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE);
            }
        }
        else {
            PackageManager pm = getContext().getPackageManager();
            if (isPromptSupported() && pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getProviderName() {
        return "biometricprompt";
    }

	/**
	 * This handler has nothing to probe, so the call returns at once.
	 */
	@Override
	public void probeSensor(Signature signature) throws Exception {
	}
	
    /**
     * Maps prompt events to listener calls. It uses the outer flags to suppress duplicate or
     * unrequested cancel errors.
     */
    @TargetApi(28)
    private class PromptCallback extends BiometricPrompt.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence err) {

            // The authenticating state ends on every error, including errors that are then
            // ignored.
            setAuthenticating(false);

            if (authSucceeded) {
                // Ignore error callbacks received after success.
                return;
            }
            else if ((errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED) && !cancelRequested) {
				// Ignore this error if the cancellation was not triggered by the user or SDK
				return;
			}
            else {
                if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS) {
                    // Report missing enrolment under the SDK's own error code
                    errorCode = 1001;
                }

                if ((errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED) || (errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED)) {
                    if (userCancelled) {
                        // The cancellation was already reported by the negative button.
                        // Ignore error callback.
                        return;
                    }
                }

                // Errors that get past the filters above keep their platform code and text. The
                // only exception is the remapped missing-enrolment code.
                if (getListener() != null) {
                    getListener().onError(errorCode, err);
                }
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // For example, with a maximum of 3, the third failure reports onAttemptFailed(3) and
            // then code 7 with the lockout message. A maximum of 0 disables the check.
            failedAttempts++;

            if (getListener() != null) {
				getListener().onAttemptFailed(failedAttempts);
                if (getMaxAttempts() != 0) {
                    if (failedAttempts >= getMaxAttempts()) {
                        getListener().onError(7, getContext().getResources().getString(R.string.error_lockout));
                    }
                }
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            if (getListener() != null) {
                getListener().onHelp(helpCode, helpString);
            }
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            // Set before the listener is told, so any error that follows is dropped.
            authSucceeded = true;
            setAuthenticating(false);

            if (getListener() != null) {
                getListener().onSuccess();
            }
        }
    }
}
