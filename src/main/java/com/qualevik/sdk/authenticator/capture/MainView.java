package com.qualevik.sdk.authenticator.capture;

/** Outcome of one fingerprint verification: 0 on success, otherwise the fingerprint error code. */
public class MainView {

    private final int errorCode;

    public MainView(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
