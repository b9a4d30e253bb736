/*
 * Passcode entry like AuthenticatePasscodeFragment, except its callback is an OtpDialogListener.
 */
package com.qualevik.sdk.authenticator.capture;

public class AuthenticateSRPPasscodeFragment
        extends AuthenticatePasscodeFragment{

    @Override
    protected void initCallback()
    {
        setCallback(new OtpDialogListener(this));
    }
}
