package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.AccountInfo;

/**
 * Callback used by SDK to ensure that the App has chosen an Account.<br>
 * When an account has been chosen, call the onChooseAccountComplete method.
 *
 * @see IChooseAccount
 * @see IFidoSdk
 */
public interface IChooseAccountCallback {
    /**
     * Method invoked by the app's UI once the user has made a choice.
     *
     * @param accountInfo The info of the account the user chose from the account choice UI.
     */
    void onChooseAccountComplete(AccountInfo accountInfo);

    /**
     * Failure counterpart of onChooseAccountComplete; it carries only a text message, not an Error
     * code.
     */
    void onChooseAccountFailed(final String message);
}
