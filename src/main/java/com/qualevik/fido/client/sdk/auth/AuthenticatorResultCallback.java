package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.manager.AuthenticatorManager;

/** Callback that receives an authenticator manager.
 */
public interface AuthenticatorResultCallback {

    /** Called with the resulting authenticator manager.
     * @param manager the authenticator manager
     */
    void onResult(AuthenticatorManager manager);

}
