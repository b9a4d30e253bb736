/*
 * Authenticates through the Spass fingerprint SDK, which identifies once per startIdentify call,
 * so a background loop restarts identification until the session is finished. Each attempt's
 * result arrives in handleFinished. It maps the SDK status to success, a specific error or a
 * failed attempt, then sets attemptEnded and notifies identifyLock so the loop can start the next
 * try after a pause. The finished flag is shared between the loop thread and the SDK callbacks. It
 * stops the loop on success, on any mapped error, on a failed start, or when attempts reach the
 * maximum, which the constructor sets to five.
 */
package biometric;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.qualevik.sdk.device.R;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassInvalidStateException;

import java.security.Signature;

import auth.AuthHandler;
import logging.DebugLogger;

public class SamsungPassAuth extends AuthHandler {

    /**
     * Guards attemptEnded and the waits between attempts. handleFinished notifies it.
     */
    protected final Object identifyLock = new Object();

    protected SpassFingerprint fingerprint;

    protected Spass spass;

    /**
     * Stops the identify loop. It is written from the SDK callback and from startIdentify's
     * failure paths, and read by the loop thread.
     */
    private boolean finished = false;

    /**
     * Set by handleFinished when an attempt's result is in. The loop clears it before pausing and
     * restarting.
     */
    private boolean attemptEnded = false;

    /**
     * Raised for every status handleFinished receives, before that status is mapped.
     */
    private int failedAttempts = 0;

    public SamsungPassAuth(Context ctx) throws SsdkUnsupportedException {
        super(ctx);

        fingerprint = new SpassFingerprint(ctx);
        spass = new Spass();

        // Any SsdkUnsupportedException from this SDK setup propagates to the caller, so no handler
        // is created.
        spass.initialize(ctx);
        
        // Five counted attempts end the session with a lockout error, unless a caller changes the
        // limit.
        setMaxAttempts(5);
    }

    /**
     * A failed start ends the session at once. An invalid-state exception is reported as code 7
     * with the lockout message, and any other exception as code 1 with the hardware-unavailable
     * message. Setting finished lets the loop leave its wait and exit.
     */
    private void startIdentify() {
        try {
            fingerprint.startIdentify(identifyListener);
        }
        catch (SpassInvalidStateException ex) {
            finished = true;
            getListener().onAttemptFailed(failedAttempts);
            getListener().onError(7, getContext().getResources().getString(R.string.error_lockout));
        }
        catch (Exception ex) {
            finished = true;
            getListener().onAttemptFailed(failedAttempts);
            getListener().onError(1, getContext().getResources().getString(R.string.error_hw_unavailable));
        }
    }

    @Override
    public void startAuthentication(Signature sig, Bundle cfg) {
        failedAttempts = 0;
        finished = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Start the identification repeatedly on a separate thread until it is finished,
            // waiting for each attempt to end before starting the next one.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!finished) {
                        startIdentify();

                        try {
                            synchronized (identifyLock) {
                                // Waits until handleFinished marks the attempt as ended or the
                                // session finishes. The loop condition also covers a result that
                                // arrived before the wait began.
                                while (!finished && !attemptEnded) {
                                    identifyLock.wait();
                                }
                                // Cleared so that the next attempt waits for its own result.
                                attemptEnded = false;

                                // Pauses up to one second before restarting identification. A
                                // notify during this time cuts the pause short.
                                identifyLock.wait(1000);
                            }
                        }
                        catch (InterruptedException ignored) {
                        }
                    }
                }
            }).start();
        }
        else {
            // Below API 21 no identification is started, and the session fails at once with code
            // 1.
            getListener().onAttemptFailed(failedAttempts);
            getListener().onError(1, getContext().getResources().getString(R.string.error_hw_unavailable));
        }
    }

    @Override
    public void cancel(boolean userCancelled) {
        try {
            fingerprint.cancelIdentify();

            // On API 21 and above, the SDK's own finish callback reports the cancellation. Below
            // that, status 8 is passed straight to handleFinished, which maps it to code 10 with
            // the cancel message.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Report the cancellation directly
                handleFinished(8);
            }
        }
        catch (Exception rex) {
            DebugLogger.log("Identify: Cancel: " + rex.getMessage());
        }
    }

    @Override
    public boolean hasEnrolledFingerprints() {
        return fingerprint.hasRegisteredFinger();
    }

    @Override
    public boolean isHardwareAvailable() {
        boolean spassEnabled = false;
        try {
            // Requires API 21 or later and a constructed Spass. Any exception from the feature
            // query is logged and the feature is treated as unavailable.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (spass != null)) {
                spassEnabled = spass.isFeatureEnabled(0);
            }
        }
        catch (Exception ex) {
            DebugLogger.log(ex.getMessage());
        }
        return spassEnabled;
    }

    /**
     * Each SDK callback delegates to a public handle method, so the same handling can be driven
     * directly, as cancel does with handleFinished.
     */
    protected SpassFingerprint.IdentifyListener identifyListener = new SpassFingerprint.IdentifyListener() {
        @Override
        public void onFinished(int eventStatus) {
            handleFinished(eventStatus);
        }

        @Override
        public void onReady() {
            handleReady();
        }

        @Override
        public void onStarted() {
            handleStarted();
        }

        @Override
        public void onCompleted() {
            handleCompleted();
        }
    };

    public void handleFinished(int eventStatus) {
        failedAttempts++;
        finished = true;

        // The authenticating state ends with each result. handleReady turns it back on when the
        // next attempt starts.
        setAuthenticating(false);

        // Statuses 0 and 100 both count as success. Each status mapped below ends the session with
        // its own listener error code.
        if ((eventStatus == 0) || (eventStatus == 100)) {
            if (getListener() != null) {
                getListener().onSuccess();
            }
        }
        else if (eventStatus == 4) {
            if (getListener() != null) {
                getListener().onAttemptFailed(failedAttempts);
                // Fingerprint timeout
                getListener().onError(3, getContext().getResources().getString(R.string.error_timeout));
            }
        }
        else if ((eventStatus == 8) || (eventStatus == 13)) {
            if (getListener() != null) {
                getListener().onAttemptFailed(failedAttempts);
                // Identify aborted
                getListener().onError(10, getContext().getResources().getString(R.string.error_cancel));
            }
        }
        else if (eventStatus == 7) {
            if (getListener() != null) {
                getListener().onAttemptFailed(failedAttempts);
                getListener().onError(1, getContext().getResources().getString(R.string.error_hw_unavailable));
            }
        }
        else if (eventStatus == 51) {
            if (getListener() != null) {
                getListener().onAttemptFailed(failedAttempts);
                getListener().onError(7, getContext().getResources().getString(R.string.error_lockout));
            }
        }
        else {
            // Keep identifying until the maximum number of attempts is reached
            finished = (getMaxAttempts() != 0) && (failedAttempts >= getMaxAttempts());

            if (getListener() != null) {
                getListener().onAttemptFailed(failedAttempts);
                if (finished) {
                    getListener().onError(7, getContext().getResources().getString(R.string.error_lockout));
                }
            }
        }

        // Signalled after the listener calls, so the loop restarts identification only once this
        // result has been reported.
        synchronized (identifyLock) {
            attemptEnded = true;
            identifyLock.notifyAll();
        }
    }

    public void handleReady() {
        DebugLogger.log("Identify: ready");

        // The authenticating state is turned on when the SDK reports ready, not when startIdentify
        // is called.
        setAuthenticating(true);

        if (getListener() != null) {
            // Passes a string resource id as the help code with no text, so the listener has to
            // resolve it.
            getListener().onHelp(R.string.fingerprint_info, null);
        }
    }

    public void handleStarted() {
        DebugLogger.log("Identify: User touched fingerprint sensor");

        if (getListener() != null) {
            getListener().onHelp(R.string.fingerprint_identifying, null);
        }
    }

    /**
     * Completion needs no handling, because results are reported through handleFinished.
     */
    public void handleCompleted() {

    }

    @Override
    public String getProviderName() {
        return "samsung";
    }

}
