package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.AccountInfo;

/**
 * This interface needs to be implemented if multiple accounts are expected to be supported by the app.
 *
 * @see IFidoSdk
 */
public interface IChooseAccount {
    /**
     * Method invoked by the SDK to let the user choose an account.<br>
     * When the user has made their choice, the application passes the selection back to the SDK using the IChooseAccountCallback implementation.
     *
     * @param accounts The accounts which may be chosen.
     * @param callback The callback used to inform the SDK when the user makes a choice
     * @see AccountInfo
     */
    void chooseAccount(final AccountInfo[] accounts, IChooseAccountCallback callback);
}
