/*
 * Collects a passcode in a single text field and submits it when Enter is released. submitPasscode
 * disables the field while the inherited verifyPasscode runs; failures clear and re-enable it, as
 * do retry messages. Focus and keyboard follow activation and visibility changes.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.qualevik.sdk.authenticator.R;

import util.KeyboardUtil;

public class AuthenticatePasscodeFragment
extends PasscodeFragment {

    private EditText passcodeField;

    /**
     * Does nothing when no field exists yet. The default branch, which includes a match, leaves
     * the field disabled.
     */
    protected void submitPasscode() {
        if (passcodeField != null) {
            passcodeField.setEnabled(false);
            String passcode = passcodeField.getText().toString();
            switch (verifyPasscode(passcode)) {
                case EMPTY_PASSCODE: {
                    showSnackbar(getString(R.string.passcode_empty), false);
                }
                case NO_MATCH:
                case MATCH_FAILED: {
                    showMessage(R.string.passcode_verify_failed, false);
                    clearPasscode();
                    break;
                }
                default:break;
            }
        }
    }

    @Override
    protected ViewGroup createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstance) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.daon_authenticate_passcode, container, false);
        if (rootView != null) {
            passcodeField = (EditText) rootView.findViewById(R.id.pin);
            // Only the release of Enter submits, so one key press submits once; returning false
            // leaves the event to normal handling.
            passcodeField.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if(event.getAction() == KeyEvent.ACTION_UP){
                            submitPasscode();
                        }
                    }
                    return false;
                }
            });
            getCallback().registerInput(passcodeField);
        }
        return rootView;
    }

    /**
     * Re-enables the field before clearing it so the user can type again after a failed attempt.
     */
    protected void clearPasscode() {
        if (passcodeField != null) {
            passcodeField.setEnabled(true);
            passcodeField.setText("");
        }
    }

    @Override
    protected void onAttemptChanged(int attempts, boolean error) {
        if (error) {
            showMessage(R.string.passcode_verify_warning, false);
        }
    }

    @Override
    protected void showRetryMessage(int errorCode, String phase) {
        super.showRetryMessage(errorCode,phase);
        if (passcodeField != null) {
            passcodeField.setEnabled(true);
            passcodeField.setText("");
            passcodeField.requestFocus(); // give focus back to the passcode field after an error
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // Hides the keyboard only when the fragment becomes invisible; becoming visible does not
        // reopen it here.
        if (passcodeField != null && !visible) {
            KeyboardUtil.hideKeyboard(getActivity(), passcodeField);
        }
    }

    @Override
    public void onActivated() {
        if (passcodeField != null) {
            passcodeField.requestFocus();
            // Outside managed mode the keyboard is shown after a 100 ms delay on a handler bound
            // to the current thread's looper; in managed mode it is shown at once.
            if(!isManaged()) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtil.showKeyboard(getActivity(), passcodeField);
                    }
                }, 100);
            } else {
                KeyboardUtil.showKeyboard(getActivity(), passcodeField);
            }
        }
    }
}
