package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

/**
 * Interface implemented by a client choosing an authenticator(s).
 *
 * @see PagedUIAuthenticators
 * @see IFidoSdk
 */
public interface IChooseAuthenticator {
    /**
     * Method invoked by the SDK, which requests the application choose an authenticator(s).<br>
     * The application is responsible for passing back the chosen authenticator(s) through the callback.
     *
     * @param registeredAuthenticators The authenticators which may be chosen between.
     * @param callback The callback used to inform the SDK when the user makes a choice.
     * @see Authenticator
     */
    void chooseAuthenticator(final Authenticator[][] registeredAuthenticators, IChooseAuthenticatorCallback callback);

    /**
     * Method invoked by the SDK when the authenticators are to be shown in a paged UI.
     *
     * @param pager The pager object that can be used by the UI to get number of pages and list of authenticators for a specific page.
     * @see PagedUIAuthenticators
     */
    void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pager);
}
