/*
 * Extends the authenticator wrapper with a public assertion field, which the handlers read back
 * when they build UAF authentication responses.
 */
package com.qualevik.fido.client.sdk.auth;

import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.AuthenticatorWrapper;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;

public class SignAssertionHolder<T extends AuthenticatorHolder> extends AuthenticatorWrapper<T> {

    public AuthenticatorSignAssertion assertion;

}
