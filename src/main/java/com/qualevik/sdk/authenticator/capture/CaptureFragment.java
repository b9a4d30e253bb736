/*
 * Base fragment for capture screens: it turns one user verification step into a completion or
 * failure report. Subclasses call runVerification or one of its delay and data variants. That
 * method prepares a key store and creates the key on a worker thread when it is missing, then
 * completeCapture verifies the data, saves the result extras and sends a message through
 * AbstractAuthenticator; failures go through reportFailure instead. Messages are sent only while
 * messagingEnabled is true, and a CaptureCallback on the host activity, when there is one, is
 * called after a delay through handler. A LocalEventBus listener registered on attach handles
 * auth-failure and terminate events for this fragment's handler id, and attempt counts live in
 * PasscodeCounterStore plus a static counter shared by all instances.
 */
package com.qualevik.sdk.authenticator.capture;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.SharedFlags;
import com.qualevik.sdk.authenticator.common.R;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecurityFactory;
import com.google.android.material.snackbar.Snackbar;

import app.security.SecurityStoreHelper;
import t4.DefaultVerifier;
import t4.Resolver;
import t4.ResolverFactory;
import t4.Verifier;
import util.EventListener;
import util.LocalEventBus;
import util.PasscodeCounterStore;
import util.ProgressHelper;
import util.TimeTracker;

/**
 * Base class for Fragments that implement capture UI components.
 */
public abstract class CaptureFragment extends Fragment {

    /**
     * Symbolic delays that getDelayMillis turns into milliseconds: NONE 0, DEFAULT 500, SHORT
     * 1500, MEDIUM 2500, LONG 3500.
     */
    public enum Delay {
        NONE, DEFAULT, SHORT, MEDIUM, LONG
    }

    /**
     * onAttach casts the host activity to this interface when the fragment is not managed. Both
     * methods are posted through handler after the chosen delay and receive the shared result
     * bundle.
     */
    public interface CaptureCallback {
        void onCaptureComplete(Bundle info);
        void onCaptureFailed(Bundle info, int code, String message);
    }

    /**
     * Holds the LockState that setLockStatus switches on to pick a message.
     */
    protected class LockStatus {

        private final LockState state;

        public LockStatus(LockState state) {
            this(state, 0);
        }

        public LockStatus(LockState state, int tempLockSeconds) {
            this.state = state;
        }

        public LockState getState() {
            return state;
        }
    }

    /**
     * processAttempt picks TEMPORARY or PERMANENT from the stored lock info, and MAX_ATTEMPTS when
     * the attempt limit is reached without either lock.
     */
    protected enum LockState {
        TEMPORARY, PERMANENT, MAX_ATTEMPTS
    }

    /**
     * Set in onAttach only for unmanaged fragments and null otherwise, which is why
     * completeCapture and reportFailure check it before posting.
     */
    protected CaptureCallback callback;
    private AlertDialog obscureDialog;
    /**
     * Keeps a burst of obscured touches from opening a stack of dialogs; onActivityResult clears
     * it for request code 0.
     */
    private boolean obscureDialogShown;

    /**
     * Collects attempts, lock state, errors, the completion token and timing; it is sent with
     * every completion or failure and saved under "extensions".
     */
    private Bundle resultBundle = new Bundle();
    private boolean busy;
    private Resolver resolver = ResolverFactory.create();

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * callbacks and snackbar messages are posted back to that thread.
     */
    protected Handler handler = new Handler();
    /**
     * Loaded from PasscodeCounterStore by incrementAttemptCount; set back to 0 after a standard
     * completion or when the store reports a lock.
     */
    protected int attempt = 0;
    /**
     * Static, so one count is shared by every CaptureFragment in the process; runVerification
     * resets it on any success whose factor is not SILENT.
     */
    protected static int globalAttempts = 0;

    /**
     * Started in onStart and recorded into the result bundle by both completeCapture and
     * reportFailure.
     */
    private TimeTracker infoTimer = new TimeTracker("info.time");
    private EventListener eventListener;

    /**
     * Used only as the object the visibility watcher thread waits on, with a 500 ms timeout as its
     * polling interval.
     */
    private Object monitor = new Object();
    /**
     * Checks data and iv against the extensions for every type except STANDARD, inside
     * completeCapture.
     */
    private Verifier crypto = new DefaultVerifier();

    /**
     * Written by setMenuVisibility and read from runnables posted later, so volatile keeps the
     * latest value visible across threads.
     */
    protected volatile boolean visible = false;
    /**
     * Taken from SharedFlags flag A in onStart; when true, obscured touches are guarded.
     */
    private boolean sessionActive = false;

    /**
     * Set by the setVerificationData variants and passed to crypto.verify; iv stays null unless a
     * WithIv variant supplies it.
     */
    private byte[] data;
    private byte[] iv;
    /**
     * Gates every notify method. Creating the view and any matching bus event set it to true,
     * while onDestroy and the complete and terminate notifications set it to false.
     */
    private boolean messagingEnabled = true;
    /**
     * successMessageId and delayMs are used when a successful TerminateUI event arrives;
     * failureMessageId is shown when completeCapture's verification throws.
     */
    private int successMessageId;
    private int failureMessageId;
    private int delayMs;
    
    protected enum ExplicitPermission {
        GRANTED, DENIED
    }

    /**
     * Hooks a touch listener into CaptureActivity. Touches flagged FLAG_WINDOW_IS_OBSCURED,
     * meaning another window covers this one, return false and show the alert once; all other
     * touches return true.
     */
    private void registerTouchGuard() {
        final CaptureActivity.TouchListener listener = new CaptureActivity.TouchListener() {
            @Override
            public boolean onTouch(MotionEvent event) {

                // Bit-mask test, so other flags set on the same event do not hide the obscured
                // flag.
                if ((event.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED) == MotionEvent.FLAG_WINDOW_IS_OBSCURED) {

                    // The flag is set after the dialog opens, so later obscured touches return
                    // false without opening another one.
                    if (!obscureDialogShown) {
                        showObscureWindowAlert();
                        obscureDialogShown = true;
                    }

                    return false;
                }

                return true;
            }
        };

        // Only a CaptureActivity host offers listener registration; under any other host no guard
        // is installed.
        if (getActivity() instanceof CaptureActivity) {
            ((CaptureActivity) getActivity()).registerMyOnTouchListener(listener);
        }
    }

    /**
     * Matching events first hide progress and re-enable messaging, so the failure or terminate
     * notification that follows can actually be sent.
     */
    private EventListener createEventListener() {
        return new EventListener() {
            @Override
            public void onEvent(String eventName, Bundle data) {

                // Events whose ExtHandleId differs from this fragment's "extra.handler.id" are
                // ignored, so several fragments can share one bus.
                if (data != null && data.getString("ExtHandleId",null).equals(getHandlerId())) {

                    setProcessing(false);
                    setMessagingEnabled(true);

                    // handleAuthFailure either fails the capture or shows a retry message,
                    // depending on the remaining retries.
                    if (eventName.equals("AdosUserAuthFailed")) {
                        handleAuthFailure(data);
                    }

                    if (eventName.equals("TerminateUI")) {

                        boolean authSuccess = data.getBoolean("AuthSuccess", false);

                        // A success that isResultValid rejects is handled like an auth failure and
                        // does not terminate.
                        if (authSuccess  && !isResultValid(data)) {
                            handleAuthFailure(data);
                        } else {
                            clearExtensions();
                            // A success waits the configured delayMs and a failure terminates at
                            // once; for example, with delayMs 1500 the callback runs 1500 ms after
                            // the event.
                            long delay = authSuccess ? delayMs : 0L;

                            notifyTerminateComplete(delay);

                            if (authSuccess) {
                                showResourceMessage(successMessageId);
                            }

                            // Managed fragments have no callback, so only unmanaged ones report
                            // completion here.
                            if (!isManaged()) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onCaptureComplete(getResultBundle());
                                    }
                                }, delay);
                            }
                        }
                    }

                }
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 is taken as the return from the obscured-window flow: the alert closes
        // and may be shown again.
        if (requestCode == 0) {
            obscureDialog.dismiss();
            obscureDialogShown = false;
        }
    }

    /**
     * The listener is registered before the managed check, so managed fragments still receive bus
     * events. Unmanaged ones need a CaptureCallback host, or a ClassCastException naming the
     * activity is thrown.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        eventListener = createEventListener();
        LocalEventBus.getInstance(getActivity()).register(eventListener);

        if (isManaged()) {
            return;
        }

        try {
            callback = (CaptureCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CaptureCallback");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Re-enabling here lets a recreated view send again after an earlier notification turned
        // messaging off.
        setMessagingEnabled(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Later notifications become no-ops once messaging is disabled, and the listener is then
        // removed from the bus.
        setMessagingEnabled(false);

        if (eventListener != null) {
            LocalEventBus.getInstance(getActivity()).unregister(eventListener);
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // Timing starts here and ends when completeCapture or reportFailure records it.
        infoTimer.start();

        // Unmanaged fragments activate at start; managed ones wait for setMenuVisibility to report
        // them visible.
        if (!isManaged()) {
            onActivated();
        }

        sessionActive = SharedFlags.getInstance().getFlagA();

        if (sessionActive) {
            registerTouchGuard();
        }
    }

    /**
     * STANDARD clears the stored capture keys, resets attempt and deletes the key for the extra
     * id. Other types verify the data and, on failure, report 2002 and stop. Both paths then stamp
     * a token, record timing, save the bundle and notify. The notification gets a delay 500 ms
     * shorter than the callback's: with delay 1500 the message gets 1000 and the callback runs at
     * 1500.
     */
    protected void completeCapture(long delay) {

        if (getType() == Authenticator.Type.STANDARD) {
            clearExtensions();
            attempt = 0;

            try {
                // Delete failures are swallowed, so a missing key does not block completion.
                SecurityStoreHelper.getDefault(getContext()).deleteKey(getExtraId());
            } catch (Exception e) {}
        } else {
            try {
                crypto.verify(data, iv, getExtensions(), getResultBundle());
            } catch (Exception e) {
                // Shows the stored failure message, then fails with 2002 after 500 ms; the return
                // skips the token and completion notification.
                showExceptionMessage(e, failureMessageId);
                failCapture(2002, e.getLocalizedMessage(), 500);
                return;
            }
        }

        // The token is the current time in milliseconds, as a string.
        getResultBundle().putString("token", String.valueOf(System.currentTimeMillis()));
        infoTimer.record(resultBundle);

        //Persist any info gathered during the capture operation
        SecurityStoreHelper.saveKeys(getActivity(), "extensions", resultBundle);

        // Registration sends the key alias from "extra.key"; authentication sends the list from
        // "extra.keys".
        if (isRegistration()) {
            notifyRegisterComplete(getHandlerId(), getKeyAlias(), resultBundle, delay - 500);
        } else {
            notifyAuthenticateComplete(getHandlerId(), getKeys(), resultBundle, delay - 500);
        }

        // Only STANDARD posts the callback here; other types reach it through a TerminateUI event
        // handled by the bus listener.
        if (getType() == Authenticator.Type.STANDARD && callback != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onCaptureComplete(getResultBundle());
                }
            }, delay);
        }
    }

    /**
     * Does nothing once detached; managed fragments complete only while visible.
     */
    protected void completeWithDelay(Delay delay) {

        if (getActivity() != null && isAdded()) {
            if (isManaged()) {
                if (visible) {
                    completeCapture(getDelayMillis(delay));
                }
            } else {
                completeCapture(getDelayMillis(delay));
            }
        }
    }

    /**
     * Always passes disableMessaging true, so no further messages are sent after this failure.
     */
    protected void failCapture(int errorCode, String errorMessage, long delay) {
        reportFailure(errorCode, errorMessage, delay, true);
    }

    /**
     * "extra.id" keys the lock, retry and data-store lookups in SecurityStoreHelper.
     */
    public String getExtraId() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getString("extra.id");
        }

        return null;
    }

    /**
     * Extensions hold strings; Boolean.valueOf yields true only for "true" in any case, so "TRUE"
     * gives true and "yes" gives false.
     */
    public boolean getBooleanExtension(String key, boolean defaultValue) {
        Bundle extensions = getExtensions();
        if (extensions != null) {
            String stringValue = extensions.getString(key);
            if (stringValue != null) {
                return Boolean.valueOf(stringValue);
            }
        }

        return defaultValue;
    }

    /**
     * Returns "None" when nothing is stored for the extra id.
     */
    protected String getDataStoreType() throws Exception {
        String type = SecurityStoreHelper.getStoredValue(getContext(), getExtraId());
        if (type == null) {
            type = "None";
        }
        return type;
    }

    public String getExtensionString(String key, String defaultValue) {
        String value = defaultValue;
        Bundle extensions = getExtensions();
        if (extensions != null) {
            value = extensions.getString(key, defaultValue);
        }
        return value;
    }

    /**
     * Nested "extra.extensions" bundle, possibly null; handleAuthFailure merges event data into
     * it, so the get*Extension methods later read those values.
     */
    protected Bundle getExtensions() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getBundle("extra.extensions");
        }

        return null;
    }

    /**
     * Null when the argument is absent or names no Factor constant.
     */
    public Authenticator.Factor getFactor() {

        Bundle args = getArguments();
        if (args != null) {
            String facString = args.getString("extra.factor");
            if (facString != null) {
                try {
                    return Authenticator.Factor.valueOf(facString);
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
        }
        return null;
    }

    protected String getHandlerId() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getString("extra.handler.id");
        }

        return null;
    }

    protected Bundle getResultBundle() {
        return resultBundle;
    }

    /**
     * The value is parsed from a string with Integer.valueOf, so "3" gives 3 and non-numeric text
     * throws NumberFormatException.
     */
    public int getExtensionInt(String key, int defaultValue) {
        int value = defaultValue;
        Bundle extensions = getExtensions();
        if (extensions != null) {
            String stringValue = extensions.getString(key);
            if (stringValue != null) {
                value = Integer.valueOf(stringValue);
            }

        }
        return value;
    }

    protected String getKeyAlias() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getString("extra.key");
        }

        return null;
    }

    /**
     * Removes only these four capture keys from the "extensions" store; other saved info stays.
     */
    public void clearExtensions() {
        String keys[] = new String[]{"capture.schemeId", "capture.iv", "capture.data", "capture.cdek"};
        SecurityStoreHelper.removeKeys(getActivity(), "extensions", keys);
    }

    protected String[] getKeys() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getStringArray("extra.keys");
        }

        return null;
    }

    /**
     * The dialog cannot be dismissed by touching outside it; its only button just closes it.
     */
    protected void showObscureWindowAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(R.string.obscure_window_alert_title);
        builder.setMessage(R.string.obscure_window_alert_message);
        builder.setPositiveButton(R.string.obscure_window_positive_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        obscureDialog = builder.create();
        obscureDialog.setCanceledOnTouchOutside(false);
        obscureDialog.show();
    }

    protected int getMaxAttempts() {
        // Five attempts unless the "lock.max.attempts" extension says otherwise.
        return getExtensionInt("lock.max.attempts", 5);
    }

    protected String appendMaxAttemptsMessage(String message) {
        return message + "\n" + getContext().getString(R.string.authenticator_max_attempts);
    }

    /**
     * Null when the argument is absent or names no Type constant.
     */
    public Authenticator.Type getType() {

        Bundle args = getArguments();
        if (args != null) {
            String typeString = args.getString("extra.type");
            if (typeString != null) {
                try {
                    return Authenticator.Type.valueOf(typeString);
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * The verify code wins unless it is -1, in which case adosCode is resolved instead.
     */
    protected String getErrorMessage(int errorCode, int adosCode) {
        String message;
        if (errorCode != -1) {
            message = resolver.resolve(getContext(), errorCode);
        } else {
            message = resolver.resolve(getContext(), adosCode);
        }
        return message;
    }

    /**
     * Event data is merged into the extensions so getExtensionInt can read the codes, which must
     * therefore be string values. With both codes missing it fails with 2. Zero retries remaining
     * fails with 2003 and the max-attempts text; any other value, including -1 when absent, shows
     * a retry snackbar.
     */
    public void handleAuthFailure(@NonNull Bundle data) {
        getExtensions().putAll(data);

        int adosCode = getExtensionInt("authStatusCode", -1);
        int adosCodeVerify = getExtensionInt("authStatusCode.verify", -1);

        if (adosCode == -1 && adosCodeVerify == -1) {
            failCapture(2, "ADoS Authentication Status Codes are missing.", 500);
        } else {

            int retriesRemaining = getExtensionInt("retriesRemaining", -1);

            String message = getErrorMessage(adosCodeVerify, adosCode);
            if(retriesRemaining == 0) {
                failCapture(2003, appendMaxAttemptsMessage(message), 500);
            } else {
                showRetryMessage(retriesRemaining, message);
            }
        }
    }

    /**
     * Names the PasscodeCounterStore entry shared by incrementAttemptCount, resetAttempts and
     * isLockedAndReset.
     */
    protected String getAttemptKey() {
        return "";
    }

    /**
     * Polled by the visibility watcher thread until it returns true.
     */
    public boolean isActive() {
        return isAdded() && !isDetached() && !isRemoving() && isVisible();
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Managed fragments have no callback, are activated only through setMenuVisibility, and
     * complete or verify only while visible.
     */
    protected boolean isManaged() {

        Bundle args = getArguments();
        if (args != null) {
            return args.getBoolean("extra.managed");
        }

        return false;
    }

    public boolean isMessagingEnabled() {
        return messagingEnabled;
    }

    protected boolean isRegistration() {

        Bundle args = getArguments();
        if (args != null) {
            return args.getBoolean("extra.registration", false);
        }

        return false;
    }

    /**
     * The local named maxAttempts holds the updated count, not a limit: a stored 2 becomes 3, is
     * written back and returned.
     */
    protected int incrementAttemptCount() {
        String key = getAttemptKey();
        int maxAttempts = PasscodeCounterStore.get(getContext(), key);
        maxAttempts = maxAttempts + 1;
        PasscodeCounterStore.set(getContext(), key, maxAttempts);
        return maxAttempts;
    }

    /**
     * Below API 23 or without an activity it returns true without asking. Otherwise, when not yet
     * granted, it starts the request and returns false; the answer arrives with requestCode.
     */
    public boolean requestPermission(String permission, int requestCode) {

        boolean granted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity() != null) {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                requestPermissions(new String[]{permission}, requestCode);
            }
        }

        return granted;
    }
    
    /**
     * True only on the third attempt when the limit exceeds 3: with a limit of 5, attempt 3 warns;
     * with a limit of 3 it never warns.
     */
    protected boolean shouldWarnBeforeLock(int attempts) {
        return getMaxAttempts() > 3 && attempts == 3;
    }

    /**
     * Sends once, then disables messaging so later completions are dropped.
     */
    protected void notifyAuthenticateComplete(final String channelId, final String[] keys, final Bundle info, long delay) {
        if (isMessagingEnabled()) {
            Log.d("fingerfragment", "notifyAuthenticateComplete.");
            AbstractAuthenticator.sendKeysMessage(channelId, keys, info, delay);
            setMessagingEnabled(false);
        }
    }

    /**
     * With disableMessaging false, messaging stays on so later attempts can still report.
     */
    protected void notifyFailed(final String channelId, int errorCode, String errorMessage, long delay, boolean disableMessaging) {
        if (isMessagingEnabled()) {
            Log.d("fingerfragment", "notifyFailed. SetMessagingEnabled " + !disableMessaging);
            AbstractAuthenticator.sendErrorMessage(channelId, errorCode, errorMessage, delay);
            setMessagingEnabled(!disableMessaging);
        }
    }

    /**
     * tempLockSeconds is added only for TEMPORARY locks.
     */
    protected void addLockStatus(Bundle info, Authenticator.Lock lock, int tempLockSeconds) {
        info.putString("lockStatus", lock.toString());

        if(lock == Authenticator.Lock.TEMPORARY) {
            info.putInt("tempLockSeconds", tempLockSeconds);
        }
    }

    /**
     * Same send-once pattern as notifyAuthenticateComplete.
     */
    protected void notifyRegisterComplete(final String channelId, String alias, final Bundle info, long delay) {
        if (isMessagingEnabled()) {
            Log.d("fingerfragment", "notifyRegisterComplete.");
            AbstractAuthenticator.sendIdMessage(channelId, alias, info, delay);
            setMessagingEnabled(false);
        }
    }

    /**
     * Terminate carries no channel id; it also turns messaging off after sending.
     */
    protected void notifyTerminateComplete(long delay) {
        if (isMessagingEnabled()) {
            Log.d("fingerfragment", "notifyTerminateComplete.");
            AbstractAuthenticator.sendTerminateMessage(delay);
            setMessagingEnabled(false);
        }
    }

    /**
     * Leaves messaging on, so each failed attempt can be reported.
     */
    protected void notifyVerificationAttemptFailed(final String channelId, Bundle info, long delay) {
        if (isMessagingEnabled()) {
            Log.d("fingerfragment", "notifyVerificationAttemptFailed.");
            AbstractAuthenticator.sendBundleMessage(channelId, info, delay);
        }
    }

    /**
     * Called from onStart for unmanaged fragments and from setMenuVisibility for managed ones.
     */
    protected void onActivated() {

    }

    /**
     * Called after each increment in processAttempt, with the shouldWarnBeforeLock result.
     */
    protected void onAttemptChanged(int newCount, boolean warnBeforeLock) {

    }

    protected void onVisibilityChanged(boolean visible) {

    }

    /**
     * Accepts every result by default; returning false turns a successful TerminateUI into
     * auth-failure handling.
     */
    protected boolean isResultValid(Bundle extras) {
        return true;
    }

    /**
     * Menu visibility is used as the visibility signal. If the fragment is already active the
     * hooks run at once; otherwise a thread waits until it is active. Hiding calls
     * onVisibilityChanged(false) only while active.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {

        super.setMenuVisibility(visible);

        this.visible = visible;

        if (this.visible) {
            if (isActive()) {
                onVisibilityChanged(true);
                onActivated();
            } else {

                //Start a watcher thread to call the visibility hook callback when the fragment is ACTUALLY visible
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Wakes only on the timeout, since nothing in this class notifies
                            // monitor; it exits once active or when interrupted.
                            while (!isActive()) {
                                synchronized (monitor) {
                                    monitor.wait(500);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("DAON", "THREAD: " + e.getMessage());
                        }

                        // Posting runs the hooks on handler's thread rather than the watcher
                        // thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //Ensure that we have not moved away from the fragment since we performed the check
                                if (CaptureFragment.this.visible)
                                {
                                    onVisibilityChanged(true);
                                    onActivated();
                                }
                            }
                        });
                    }
                }).start();
            }
        } else {
            if (isActive()) {
                onVisibilityChanged(false);
            }
        }
    }

    /**
     * Records a failed attempt. Below the limit it just notifies the failure. At or above it, it
     * reads the lock state and fails with 7 for a temporary or permanent lock, 2003 otherwise, or
     * 2001 if the lookup throws. For example, with a limit of 5 and a stored count of 4, attempt
     * becomes 5 and takes the limit path.
     */
    protected void processAttempt(Bundle info, int delay) {

        globalAttempts++;
        attempt = incrementAttemptCount();
        onAttemptChanged(attempt, shouldWarnBeforeLock(attempt));

        getResultBundle().putInt("info.attempts", attempt);

        Bundle extras = new Bundle();

        if (info != null) {
            extras.putAll(info);
        }

        // Called after merging info, so its keys override same-named keys from info.
        putAttemptInfo(extras);

        if(attempt >= getMaxAttempts()) {
            Authenticator.Lock lockStatus;
            int tempLockSeconds = -1;
            try {
                lockStatus = SecurityStoreHelper.getDefault(getContext()).getLockInfo(getExtraId());
                if(lockStatus == Authenticator.Lock.TEMPORARY) {
                    // The seconds of a temporary lock come from getRetryCount.
                    tempLockSeconds = SecurityStoreHelper.getDefault(getContext()).getRetryCount(getExtraId());
                }

                // Overwrites the UNLOCKED lockStatus that putAttemptInfo wrote.
                addLockStatus(extras, lockStatus, tempLockSeconds);
                notifyVerificationAttemptFailed(getHandlerId(), extras, 0);

                boolean locked = (lockStatus == Authenticator.Lock.TEMPORARY || lockStatus == Authenticator.Lock.PERMANENT);
                getResultBundle().putBoolean("info.locked", locked);

                if(lockStatus == Authenticator.Lock.TEMPORARY) {
                    setLockStatus(new LockStatus(LockState.TEMPORARY, tempLockSeconds));
                    failCapture(7, getString(R.string.authenticator_locked_temp, tempLockSeconds), delay);
                } else if(lockStatus == Authenticator.Lock.PERMANENT) {
                    setLockStatus(new LockStatus(LockState.PERMANENT));
                    failCapture(7, getString(R.string.authenticator_locked), delay);
                } else {
                    setLockStatus(new LockStatus(LockState.MAX_ATTEMPTS));
                    failCapture(2003, getString(R.string.authenticator_max_attempts), delay);
                }

            } catch (Exception e) {
                failCapture(2001, e.getLocalizedMessage(), delay);
            }
        }  else {
            notifyVerificationAttemptFailed(getHandlerId(), extras, 0);
        }

        // Also clears the stored counter when the store reports a lock.
        if (isLockedAndReset()) {
            attempt = 0;
        }
    }

    /**
     * attemptsRemaining is the limit minus attempt, so 5 - 2 gives 3; at or past the limit it is
     * zero or negative.
     */
    protected void putAttemptInfo(Bundle bundle) {
        bundle.putInt("attempt", attempt);
        bundle.putInt("attemptsRemaining", (getMaxAttempts() - attempt));
        bundle.putInt("globalAttempt", globalAttempts);
        bundle.putString("lockStatus", Authenticator.Lock.UNLOCKED.toString());
    }

    /**
     * Writes the error into the result bundle, records timing and saves the bundle while an
     * activity exists, then notifies. The notification gets the delay minus 500 and the callback
     * the full delay: delay 500 sends with 0 and calls back at 500.
     */
    protected void reportFailure(int errorCode, String errorMessage, long delay, boolean disableMessaging) {

        getResultBundle().putInt("info.error.code", errorCode);
        getResultBundle().putString("info.error.message", errorMessage);

        if (resultBundle != null && getActivity() != null) {
            infoTimer.record(resultBundle);

            //Persist any extras gathered during the capture operation
            SecurityStoreHelper.saveKeys(getActivity(), "extensions", resultBundle);
        }

        notifyFailed(getHandlerId(), errorCode, errorMessage, delay  - 500, disableMessaging);

        if (callback != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    callback.onCaptureFailed(getResultBundle(), errorCode, errorMessage);
                }
            }, delay);
        }
    }

    /**
     * Converts the symbolic delay and always disables messaging afterwards.
     */
    protected void reportFailureWithDelay(int errorCode, String errorMessage, Delay delay) {
        reportFailure(errorCode, errorMessage, getDelayMillis(delay), true);
    }

    /**
     * Like reportFailureWithDelay, but the caller decides whether messaging stays on.
     */
    protected void reportFailureWithDelayFlag(int errorCode, String errorMessage, Delay delay, boolean disableMessaging) {
        reportFailure(errorCode, errorMessage, getDelayMillis(delay), disableMessaging);
    }

    /**
     * Queries the lock for the extra id first; a store exception propagates to the caller before
     * any verification runs.
     */
    protected void retryVerification(int success, int failure, int delay) throws Exception {
        SecurityStoreHelper.getDefault(getContext()).getLock(getExtraId());
        runVerification(success, failure, delay);
    }

    protected void retryVerificationWithDelay(int success, int failure, Delay delay) throws Exception {
        retryVerification(success, failure, getDelayMillis(delay));
    }

    protected void showRetryMessage(final int retriesRemaining, final String message) {
        showRetriesRemaining(retriesRemaining, message);
    }

    /**
     * The switch maps all five constants; the starting 500 equals DEFAULT.
     */
    protected int getDelayMillis(Delay delay) {
        int millis = 500;
        switch (delay) {
            case NONE:
                millis = 0;
                break;
            case DEFAULT:
                millis = 500;
                break;
            case SHORT:
                millis = 1500;
                break;
            case MEDIUM:
                millis = 2500;
                break;
            case LONG:
                millis = 3500;
                break;
        }

        return  millis;
    }

    /**
     * Resets only the stored counter, not the attempt field.
     */
    protected void resetAttempts() {
        PasscodeCounterStore.set(getContext(), getAttemptKey(), 0);
    }

    protected void runVerification(final int success, final int failure) {
        // Uses the default 500 ms delay.
        runVerification(success, failure, 500);
    }

    /**
     * Builds EC key-store parameters with an optional "keyStoreOrder". When there is no alias or
     * the key already exists, it completes synchronously. Otherwise it creates the key on a worker
     * thread, optionally attested, records the store types and completes there. Failures show the
     * failure message and report 2002 after 500 ms.
     */
    protected void runVerification(final int success, final int failure, final int delay) {

        boolean showingProgress = false;

        try {
            final Bundle parameters = new Bundle();

            // This is not injectable from the app!
            parameters.putString("key.property.algorithm", "EC");

            String keyStoreOrder = getExtensionString("keyStoreOrder", null);
            if (keyStoreOrder != null) {
                parameters.putString("keyStoreOrder", keyStoreOrder);
            }

            final SecureKeyStore keyStore = SecurityFactory.createKeyStore(getContext(), parameters);

            // ADOS shows progress for the whole run; STANDARD shows it only while a key is
            // created.
            if (getType() == Authenticator.Type.ADOS) {
                setProcessing(true);
                showingProgress = true;
            }

            // A null alias skips key creation and goes straight to the success path.
            if(getKeyAlias() == null || keyStore.hasKey(getKeyAlias())) {

            ////////////////////////////////////////////////
            //Success path here for ALL registration types//
            ////////////////////////////////////////////////

            if (getFactor() != Authenticator.Factor.SILENT) {
                globalAttempts = 0;
            }

            if(getType() == Authenticator.Type.STANDARD) {
                resetAttempts();
                setProcessing(false);
                showResourceMessage(success);
            }
            completeCapture(delay);
            } else {
                if (getType() == Authenticator.Type.STANDARD) {
                    setProcessing(true);
                    showingProgress = true;
                }

                //First create the Key Pair
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            final Bundle parameters = new Bundle();
                            // The challenge arrives Base64-encoded in the extensions and is
                            // decoded to bytes for the key store.
                            String challenge = getExtensionString("key.attestation.challenge", null);
                            if (challenge != null) {
                                parameters.putByteArray("key.property.attestation.challenge", Base64.decode(challenge, Base64.DEFAULT));
                            }
                            keyStore.createKey(getKeyAlias(), parameters);
                            // Attestation is read back only when a challenge was supplied.
                            if (challenge != null) {
                                String attestation = keyStore.getKeyData(getKeyAlias());
                                if (attestation != null) {
                                    getResultBundle().putString("key.attestation", attestation);
                                } else {
                                    getResultBundle().putString("key.attestation", "p");
                                }
                            }
                            getResultBundle().putString("keyStoreType", keyStore.getType());
                            getResultBundle().putString("dataStoreType", getDataStoreType());

                            //Then perform the capture
                            if (getType() == Authenticator.Type.STANDARD) {
                                setProcessing(false);
                                showResourceMessage(success);
                            }

                            completeCapture(delay);

                        } catch (Exception e) {
                            setProcessing(false);
                            showExceptionMessage(e, failure);
                            failCapture(2002, e.getLocalizedMessage(), 500);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            // Progress is hidden only if this call had shown it.
            if (showingProgress) {
                setProcessing(false);
            }
            showExceptionMessage(e, failure);
            failCapture(2002, e.getLocalizedMessage(), 500);
        }
    }

    /**
     * Applies the same gating as completeWithDelay before running verification.
     */
    protected void runVerificationWithDelay(int success, int failure, Delay delay) {

        if (getActivity() != null & isAdded()) {
            if (isManaged()) {
                if (visible) {
                    runVerification(success, failure, getDelayMillis(delay));
                }
            } else {
                runVerification(success, failure, getDelayMillis(delay));
            }
        }
    }

    /**
     * If the lookup throws, lock stays PERMANENT, so a store failure counts as locked and resets
     * the counter.
     */
    protected boolean isLockedAndReset() {

        Authenticator.Lock lock = Authenticator.Lock.PERMANENT;
        try {
            lock = SecurityStoreHelper.getDefault(getContext()).getLock(getExtraId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lock == Authenticator.Lock.TEMPORARY || lock == Authenticator.Lock.PERMANENT) {
            PasscodeCounterStore.set(getContext(), getAttemptKey(), 0);
            return true;
        }

        return false;
    }

    /**
     * PERMANENT and MAX_ATTEMPTS each show a snackbar; TEMPORARY shows none here.
     */
    protected void setLockStatus(LockStatus status) {

        switch (status.getState()) {
            case PERMANENT: {
                showMessage(R.string.authenticator_locked, false);
                break;
            }
            case MAX_ATTEMPTS: {
                showMessage(R.string.authenticator_max_attempts, false);
                break;
            }
        }
    }

    protected void setProcessing(boolean processing) {
        showProgress(processing);
    }



    /**
     * Posting through handler lets the worker thread in runVerification call it; only the resource
     * text is shown.
     */
    protected void showExceptionMessage(final Exception e, final int res) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                showMessage(res, false);
            }
        });
    }

    /**
     * Resource id 0 means no message, so startVerification and verifyWithDelayMs show nothing.
     */
    protected void showMessage(int res, boolean persist) {
        if (res != 0 && getActivity() != null) {
            showSnackbar(getString(res), persist);
        }
    }

    /**
     * ProgressHelper is called with the current activity for both show and hide.
     */
    protected void showProgress(final boolean show) {

        if (show) {
            ProgressHelper.show(getActivity(), null);
        } else {
            ProgressHelper.hide(getActivity());
        }
    }

    /**
     * Posts the message through handler, like showExceptionMessage.
     */
    protected void showResourceMessage(final int res) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                showMessage(res, false);
            }
        });
    }

    /**
     * One retry uses the singular string and more show the count; zero or negative values show
     * "try again".
     */
    protected void showRetriesRemaining(final int retriesRemaining, final String message) {
        if(retriesRemaining > 0) {
            if(retriesRemaining == 1) {
                showSnackbar(message + "\n" + getContext().getString(R.string.retry_remaining), false);
            } else {
                showSnackbar(message + "\n" + getContext().getString(R.string.retries_remaining, retriesRemaining), false);
            }
        } else {
            showSnackbar(message + "\n" + getResources().getString(R.string.try_again), false);
        }

    }

    /**
     * Code 5 with no message and no delay; messaging is disabled afterwards.
     */
    public void cancelCapture() {
        failCapture(5, null, 0);
    }

    /**
     * Converts the symbolic delay before recording the attempt.
     */
    protected void processAttemptWithDelay(Bundle info, Delay delay) {
        processAttempt(info, getDelayMillis(delay));
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Verification itself runs with delay 0; the stored delay applies only when a successful
     * TerminateUI event later arrives.
     */
    protected void setVerificationData(byte[] data, int success, int failure, int delay) {
        this.delayMs = delay;
        this.data = data;
        this.failureMessageId = failure;
        this.successMessageId = success;
        runVerification(success, failure, 0);
    }

    protected void setVerificationDataWithDelay(byte[] data, int success, int failure, Delay delay) {
        setVerificationData(data, success, failure, getDelayMillis(delay));
    }

    public void setMessagingEnabled(boolean messagingEnabled) {
        this.messagingEnabled = messagingEnabled;
    }

    /**
     * iv is stored before delegating, so completeCapture sees both arrays.
     */
    protected void setVerificationDataWithIv(byte[] data, byte[] iv, int success, int failure, int delay) {
        this.iv = iv;
        setVerificationData(data, success, failure, delay);
    }

    protected void setVerificationDataWithIvAndDelay(byte[] data, byte[] iv, int success, int failure, Delay delay) {
        setVerificationDataWithIv(data, iv, success, failure, getDelayMillis(delay));
    }

    protected void startVerification() {
        // No success or failure message, and the default 500 ms delay.
        runVerification(0, 0);
    }

    protected void verifyAfter(Delay delay) {
        verifyWithDelayMs(getDelayMillis(delay));
    }

    /**
     * Runs verification with no messages and the given delay in milliseconds.
     */
    protected void verifyWithDelayMs(int delay) {
        runVerification(0, 0, delay);
    }

    /**
     * Null or empty text is skipped. actionButton selects an indefinite snackbar instead of a long
     * one, and up to five lines fit messages with appended retry lines.
     */
    protected void showSnackbar(String message, boolean actionButton) {
        if (message != null && message.length() > 0 && getActivity() != null) {
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), message,
                    actionButton ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
            ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setMaxLines(5);
            snackbar.show();
        }
    }


}
