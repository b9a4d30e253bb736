package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.match.FilteredAuthenticators;
import app.uaf.embedded.AuthRequest;

/** Interface defining the type of operation performed during UAF authentication flows. */
public interface UafAuthenticationOperation extends IUafCancellableClientOperation {

    /** Initiates authentication.
     *
     * @param authRequest details of the authentication request.
     * @param matches for the authenticator group.
     * @param listener to be notified of the authentication status.
     */
    void authenticate(AuthRequest authRequest, FilteredAuthenticators matches, UafAuthenticationListener listener);

}
