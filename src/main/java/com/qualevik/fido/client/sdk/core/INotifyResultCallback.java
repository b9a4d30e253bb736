package com.qualevik.fido.client.sdk.core;

/**
 * Interface used to manage the callback on the result of notification.<br>
 *
 * @see IFidoSdk
 */
public interface INotifyResultCallback extends INotifyUafResultCallback, IConfirmationOtpListener {
}
