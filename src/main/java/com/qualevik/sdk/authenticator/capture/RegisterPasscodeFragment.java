package com.qualevik.sdk.authenticator.capture;

import android.widget.EditText;

import com.qualevik.sdk.authenticator.R;

/**
 * Passcode screen of the passcode authenticator ({@code daon_authenticate_passcode}): in a registration the passcode
 * typed is enrolled, otherwise it is verified as {@link AuthenticatePasscodeFragment} does.
 */
public class RegisterPasscodeFragment extends AuthenticatePasscodeFragment {

    @Override
    protected void submitPasscode() {
        if (!isRegistration()) {
            super.submitPasscode();
            return;
        }
        EditText passcodeField = (EditText) getView().findViewById(R.id.pin);
        passcodeField.setEnabled(false);
        enrol(passcodeField.getText().toString());
    }
}
