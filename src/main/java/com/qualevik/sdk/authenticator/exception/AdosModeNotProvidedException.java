package com.qualevik.sdk.authenticator.exception;

/** An ADoS authenticator was asked to register without the server telling the capture mode. */
public class AdosModeNotProvidedException extends Exception {

    public AdosModeNotProvidedException(String message) {
        super(message);
    }
}
