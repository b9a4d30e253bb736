/*
 * Gives onConfirmationOTP an empty body, so subclasses may leave it out.
 */
package com.qualevik.fido.client.sdk.core;

public abstract class NotifyResultCallback implements INotifyResultCallback {

    @Override
    public void onConfirmationOTP(String code) {
    }
}
