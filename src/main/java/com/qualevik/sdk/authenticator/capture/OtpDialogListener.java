package com.qualevik.sdk.authenticator.capture;

/** Input handling of the SRP passcode screen (passcode proven to the server). */
public class OtpDialogListener extends MainPresenterImpl {

    public OtpDialogListener(PasscodeFragment fragment) {
        super(fragment);
    }
}
