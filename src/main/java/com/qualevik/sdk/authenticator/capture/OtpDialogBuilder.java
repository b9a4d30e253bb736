package com.qualevik.sdk.authenticator.capture;

/** Input handling of the standard passcode screen (passcode checked on the device). */
public class OtpDialogBuilder extends MainPresenterImpl {

    public OtpDialogBuilder(PasscodeFragment fragment) {
        super(fragment);
    }
}
