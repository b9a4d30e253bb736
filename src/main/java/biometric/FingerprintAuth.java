/*
 * Authenticates through the FingerprintManager API and forwards its callbacks to the inherited
 * listener. The manager is looked up once at construction on API 23 and above. startAuthentication
 * resets the session flags, creates a fresh CancellationSignal and registers a
 * FingerprintCallback. That callback uses the flags set by cancel() to tell an explicit
 * cancellation from a system one, and to give a user cancellation its own code and message.
 * probeSensor starts a throwaway authentication on a separate thread with a callback that does
 * nothing, then cancels it after a short pause, blocking the caller until then.
 */
package biometric;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import com.qualevik.sdk.device.R;

import java.security.Signature;

import auth.AuthHandler;

/** Authentication handler implementation that uses the FingerprintManager biometric API */
public class FingerprintAuth extends AuthHandler {

    /**
     * Null below API 23 or when the service is absent. Both capability checks then report false.
     */
    private FingerprintManager fingerprintManager;

    /**
     * Shared by startAuthentication and probeSensor: each replaces it, and cancel() sets it to
     * null.
     */
    private CancellationSignal cancellation = null;

    private int failedAttempts = 0;
    
    private boolean authSucceeded = false;

    /**
     * Copied from cancel's argument, so the most recent cancel decides whether a cancel error is
     * reported as a user cancellation.
     */
    private boolean userCancelled = false;
    
    /**
     * Lets the callback drop cancel errors that no cancel() call asked for.
     */
    private boolean cancelRequested = false;


    @TargetApi(Build.VERSION_CODES.M)
    public FingerprintAuth(Context ctx) {
        super(ctx);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager)ctx.getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void startAuthentication(Signature signature, Bundle cfg) throws SecurityException {
        // Resetting every flag before authenticate keeps the previous session's cancel or success
        // state from filtering this session's callbacks.
        failedAttempts = 0;
		cancellation = new CancellationSignal();
		cancelRequested = false;
		userCancelled = false;
		
        authSucceeded = false;

        FingerprintManager.CryptoObject crypto = null;        
        if (signature != null) {
            crypto = new FingerprintManager.CryptoObject(signature);
        }
       
        setAuthenticating(true);

        fingerprintManager.authenticate(crypto, cancellation, 0, new FingerprintCallback(), null);
    }

    @Override
    public void cancel(boolean byUser) {
		// Track whether this is a user cancellation or system cancellation
		userCancelled = byUser;
		cancelRequested = true;
        if (cancellation != null) {
            cancellation.cancel();
            cancellation = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean hasEnrolledFingerprints() throws SecurityException {
        // False whenever the manager was not obtained.
        return ((fingerprintManager != null) && fingerprintManager.hasEnrolledFingerprints());
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean isHardwareAvailable() throws SecurityException {
        return ((fingerprintManager != null) && fingerprintManager.isHardwareDetected());
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void probeSensor(Signature signature) throws Exception {

        FingerprintManager.CryptoObject crypto = null;
        if (signature != null) {
            crypto = new FingerprintManager.CryptoObject(signature);
        }
       
        // The probe reuses the shared signal field and cancels it at the end.
        cancellation = new CancellationSignal();
       
        // Run the sensor probe on a separate thread
       
        //Create the lock for waiting for probe to finish
        final Object lock = new Object();
        // A one-element array lets the anonymous Runnable set a flag captured from this frame. It
        // is read and written only while holding lock.
        final boolean[] probeDone = { false };

        //Create a final CryptoObject to use in the separate thread
        final FingerprintManager.CryptoObject capturedObject = crypto;
        
        // The thread prepares a Looper so that new Handler() can be created on it. The probe
        // callback is empty, so the probe makes no listener calls.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //Instantiate a handler for the thread
                Looper.prepare();
                //Request authentication
                fingerprintManager.authenticate(capturedObject, cancellation, 0, new FingerprintManager.AuthenticationCallback() {
						@Override
			            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            			}

            			@Override
						public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            			}

            			@Override
						public void onAuthenticationFailed() {
            			}

            			@Override
						public void onAuthenticationError(int errMsgId, CharSequence errString) {
            			}
					},
                    new Handler());
               
                //Notify the lock to wake from wait state
                synchronized (lock) {
                    // Set once authenticate has returned, which wakes the caller waiting below.
                    probeDone[0] = true;
                    lock.notifyAll();
                }
            }
        });

        // Start thread and block while waiting for probe to finish
       
        thread.start();
       
        synchronized (lock) {
            // The loop covers spurious wakeups, and also the case where the thread sets the flag
            // before the caller reaches wait.
            while (!probeDone[0]) {
                lock.wait();
            }
        }
       
		// Leaves the sensor request active for half a second before the shared signal cancels it.
		Thread.sleep(500);

        cancellation.cancel();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // The authenticating state ends on every error, including errors that are then
            // ignored.
            setAuthenticating(false);

            if (authSucceeded) {
                // Ignore error callbacks received after success.
                return;
            }
            else if ((errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) && !cancelRequested) {
				// Ignore this error if the cancellation was not triggered by the user or SDK
				return;
			}
                
            if (getListener() != null) {
				// A cancel error after cancel(true) becomes code 10 with the user-cancel message.
				// After cancel(false), the cancel error keeps its platform code and text, as every
				// other error does.
				if ((errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) && userCancelled) {
                    getListener().onError(10, getContext().getResources().getString(R.string.error_user_cancel));    
				}
                else
                {
					// Pass on original error code and message
					getListener().onError(errMsgId, errString);
                }
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // For example, with a maximum of 5, the fifth failure reports onAttemptFailed(5) and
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
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (getListener() != null) {
                getListener().onHelp(helpMsgId, helpString);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // Set before the listener is told, so any error that follows is dropped.
            authSucceeded = true;

            setAuthenticating(false);

            if (getListener() != null) {
                getListener().onSuccess();
            }
        }
    }

    @Override
    public String getProviderName() {
        return "google";
    }
}
