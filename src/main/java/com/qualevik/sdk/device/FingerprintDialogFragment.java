/*
 * Runs one fingerprint session and shows its progress. onCreate reads the arguments and gets an
 * AuthHandler from the factory, with this fragment as its callback. onCreateView inflates a layout
 * unless the handler is inline, and onStart begins listening. Callbacks change the icon and text
 * through a main-thread Handler and report a code through notifyResult to DeviceCapabilities.
 * notifyResult then dismisses the fragment when it is shown as a dialog. The authenticating and
 * cancelled flags are shared between the callbacks, the buttons and onPause, which stops a running
 * session.
 */
package com.qualevik.sdk.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.security.Signature;

import auth.AuthCallback;
import auth.AuthHandler;
import auth.AuthHandlerFactory;

/**
 * Dialog fragment that runs fingerprint authentication and shows its progress.
 */
public class FingerprintDialogFragment extends DialogFragment implements AuthCallback {

    /**
     * Stays null if the factory returns nothing; setAuthenticator then reports result 1, and the
     * start paths check for null before use.
     */
    private AuthHandler authenticator = null;
    /**
     * Never changed in this class, so setAuthenticator always passes 0 to setFlags.
     */
    private int authFlags = 0;
    /**
     * Set only after authenticate is called and cleared by cancelAuthentication; onPause uses it
     * to decide whether to stop.
     */
    private boolean authenticating = false;
    /**
     * Bound to the main looper, so callbacks arriving on any thread still touch views on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TextView infoText;
    private ImageView iconView;
    /**
     * Read from the "ixa.dialog.fragment" argument; picks the dialog layout and decides whether
     * onPause dismisses.
     */
    private boolean dialogMode = false;
    private Signature signature = null;
    /**
     * Only ever set to true, so after a user cancel every later stop, including one from onPause,
     * passes true to stop.
     */
    private boolean cancelled = false;

    private void setInfoTextOnUi(final int infoTextResId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                infoText.setText(infoTextResId);
            }
        });
    }

    /**
     * The authenticating flag is cleared even when there is no authenticator, so isAuthenticating
     * reads false afterwards.
     */
    private void cancelAuthentication() {
        if (authenticator != null) {
            authenticator.stop(cancelled);
        }
        authenticating = false;
    }

    /**
     * The delay lets the user read the final icon and text before the result is recorded and the
     * dialog closes; success waits 1300 ms.
     */
    private void finishAfterDelay(final int result, long delay) {
        handler.postDelayed(new Runnable() {
            public void run() {
                notifyResult(result);
            }
        }, delay);
    }

    /**
     * From API 23, a device without a secure keyguard reports 1002, and an unavailable handler
     * reports 1001. Below 23, an unavailable handler opens the not-registered dialog and an
     * exception opens the no-service dialog. A null handler starts nothing on either path.
     */
    private void startAuthentication() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!FingerprintKeyManager.isDeviceSecure(getActivity())) {
                notifyResult(1002);
            } else if (authenticator != null && !authenticator.isAvailable()) {
                notifyResult(1001);
            } else {
                startListening();
            }
        } else {
            if (authenticator != null) {
                try {
                    if (authenticator.isAvailable()) {
                        startListening();
                    } else {
                        showNotRegisteredDialog();
                    }
                } catch (Exception fe) {
                    showNoServiceDialog();
                }
            }
        }
    }

    /**
     * The icon and prompt are reset before authenticate, so a retry clears earlier error output;
     * the signature is whatever setSignature stored, possibly null.
     */
    private void startListening() {
        setIconResource(R.drawable.ic_fp_40px);
        setInfoTextResource(R.string.fingerprint_info);
        if (authenticator != null) {
            authenticator.authenticate(signature, null);
            authenticating = true;
        }
    }

    /**
     * The error icon goes through the main handler, and the view's own delayed post puts back the
     * default icon after the given duration.
     */
    private void flashErrorIcon(final int errorIconResId, long duration) {
        if (iconView != null) {
            setIconOnUi(errorIconResId);
            iconView.postDelayed(new Runnable() {
                public void run() {
                    iconView.setImageResource(R.drawable.ic_fp_40px);
                }
            }, duration);
        }
    }

    private void setIconOnUi(final int iconResId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                iconView.setImageResource(iconResId);
            }
        });
    }

    /**
     * A single shared instance, so setInfoTextResource can cancel a pending reset with
     * removeCallbacks.
     */
    private Runnable resetInfoTask = new Runnable() {
        public void run() {
            infoText.setText(R.string.fingerprint_info);
        }
    };

    /**
     * The failure text shows for 1000 ms, then resetInfoTask restores the prompt unless a later
     * setInfoTextResource call removed it.
     */
    private void flashErrorText(final int errorTextResId, long duration) {
        if (infoText != null) {
            setInfoTextOnUi(errorTextResId);
            infoText.postDelayed(resetInfoTask, duration);
        }
    }

    /**
     * Must be set before onStart so that startListening hands it to authenticate.
     */
    public void setSignature(Signature signature) {
        this.signature = signature;
    }

    /**
     * Yes dismisses this fragment when it is a dialog and calls startAuthentication again; No
     * reports 1001.
     */
    protected void showNoServiceDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(R.string.fingerprint_no_service);
        alertDialog.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (getShowsDialog()) {
                            dismiss();
                        }
                        dialog.dismiss();
                        startAuthentication();
                    }
                });
        alertDialog.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        notifyResult(1001);
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * An error does not end the session: it flashes the icon and text for a second and records the
     * code.
     */
    @Override
    public void onAuthError(int authError) {
        flashErrorIcon(R.drawable.ic_fingerprint_error, 1000);
        flashErrorText(R.string.fingerprint_failed, 1000);
        DeviceCapabilities.setAuthError(authError);
    }

    /**
     * An embedded fragment is not dismissed and stays on screen after its result is recorded.
     */
    protected void notifyResult(int result) {
        DeviceCapabilities.setResult(result, getResultMessage(result));
        if (getShowsDialog()) {
            dismiss();
        }
    }

    private String getResultMessage(int result) {
        String resultMessage = "";

        return resultMessage;
    }

    /**
     * With a visible view, any help code except 5 becomes the result after 1600 ms. Code 5, or no
     * view, reports at once. With no activity nothing is reported.
     */
    @Override
    public void onAuthHelp(int helpError, CharSequence info) {
        setIconResource(R.drawable.ic_fingerprint_error);
        setInfoText(info);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (infoText != null && helpError != 5) {
            finishAfterDelay(helpError, 1600);
        } else {
            notifyResult(helpError);
        }
    }

    /**
     * A laid-out, non-inline dialog reports 0 after 1300 ms. Otherwise 0 is reported at once.
     */
    @Override
    public void onAuthSucceeded() {
        setIconResource(R.drawable.ic_fingerprint_success);
        setInfoTextResource(R.string.fingerprint_recognized);
        if (infoText != null && !authenticator.isInline()) {
            finishAfterDelay(0, 1300);
        } else {
            notifyResult(0);
        }
    }

    /**
     * Text from the handler wins; without it, status is used as a string resource id.
     */
    @Override
    public void onAuthStatus(int status, CharSequence info) {
        if (info != null) {
            setInfoText(info);
        } else {
            setInfoTextResource(status);
        }
    }

    /**
     * cancelled is set before cancelAuthentication so that stop receives true.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelled = true;
        cancelAuthentication();
    }

    /**
     * onPause passes dialogMode, so only dialog-mode fragments dismiss when paused.
     */
    public void stopAuthentication(boolean notify) {
        cancelAuthentication();
        if (notify) {
            dismiss();
        }
    }

    /**
     * Not cancelable, so only the buttons or a result close it. The authenticator is created here
     * because onCreateView needs isInline.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        setStyle(STYLE_NORMAL, R.style.Theme_Dialog);
        setCancelable(false);

        int options = 0;
        if (getArguments() != null) {
            dialogMode = getArguments().getBoolean("ixa.dialog.fragment");
            options = getArguments().getInt("ixa.options");
        }
        initAuthenticator(options);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // For an inline or missing handler no view is returned, infoText and iconView stay null,
        // and every UI setter does nothing.
        if (authenticator != null && !authenticator.isInline()) {
            if (getDialog() != null) {
                getDialog().setTitle(getString(R.string.fingerprint_title));
            }
            int resourceId = dialogMode ? R.layout.daon_fingerprint_dialog_container : R.layout.daon_fingerprint_container;
            View view = inflater.inflate(resourceId,
                    container, false);
            infoText = (TextView) view.findViewById(R.id.fingerprint_info);
            iconView = (ImageView) view.findViewById(R.id.fingerprint_icon);
            Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelled = true;
                        cancelAuthentication();
                    }
                });
            }
            Button passwordButton = (Button) view.findViewById(R.id.password_button);
            if (passwordButton != null) {
                passwordButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The password choice is reported as result 1010, which also dismisses a
                        // dialog.
                        notifyResult(1010);
                    }
                });
                if (getArguments() != null) {
                    int options = getArguments().getInt("ixa.options");
                    // Bit 0x80 of "ixa.options" shows the button: 0x88 shows it, 0x08 hides it.
                    // With no arguments the layout default is kept.
                    if ((options & 0x80) != 0) {
                        passwordButton.setVisibility(View.VISIBLE);
                    } else {
                        passwordButton.setVisibility(View.GONE);
                    }
                }
            }
            return view;
        } else {
            return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops only a running session.
        if (authenticating) {
            stopAuthentication(dialogMode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the fragment listens again.
        startAuthentication();
    }

    public boolean isAuthenticating() {
        return authenticating;
    }

    /**
     * A null handler reports result 1 at once. An inline one switches to a frameless transparent
     * style, which works because this runs from onCreate before the dialog exists.
     */
    protected void setAuthenticator(AuthHandler authenticator) {
        if (authenticator == null) {
            notifyResult(1);
        } else {
            if (authenticator.isInline()) {
                setStyle(STYLE_NO_FRAME, R.style.Theme_Dialog_Transparent);
            }
            authenticator.setFlags(authFlags);
            authenticator.setCallback(this);
        }
    }

    protected void initAuthenticator(int options) {
        // The field is assigned inside the call, so setAuthenticator and later code see the same
        // handler.
        setAuthenticator(authenticator = AuthHandlerFactory.create(getActivity(), options));
    }

    /**
     * Same choices as the no-service dialog, with the not-registered message.
     */
    protected void showNotRegisteredDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(R.string.fingerprint_not_registered);
        alertDialog.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (getShowsDialog()) {
                            dismiss();
                        }
                        dialog.dismiss();
                        startAuthentication();
                    }
                });
        alertDialog.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        notifyResult(1001);
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Does nothing when no layout was inflated.
     */
    protected void setIconResource(int iconResId) {
        if (iconView != null) {
            setIconOnUi(iconResId);
        }
    }

    protected void setInfoTextResource(int infoTextResId) {
        if (infoText != null) {
            // The view has no handler when it is not attached. Removing a pending reset keeps a
            // delayed resetInfoTask from overwriting the new text.
            if (infoText.getHandler() != null) {
                infoText.getHandler().removeCallbacks(resetInfoTask);
            }
            setInfoTextOnUi(infoTextResId);
        }
    }

    /**
     * Posts through the main handler and, unlike setInfoTextResource, leaves any pending
     * resetInfoTask in place.
     */
    protected void setInfoText(final CharSequence info) {
        if (infoText != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    infoText.setText(info);
                }
            });
        }
    }

}
