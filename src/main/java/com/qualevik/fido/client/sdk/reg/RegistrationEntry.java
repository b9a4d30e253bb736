package com.qualevik.fido.client.sdk.reg;

import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.AuthenticatorWrapper;

import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;

/**
 * Registration entry.
 *
 * @param <T> The type of the authenticator holder
 */
public class RegistrationEntry<T extends AuthenticatorHolder> extends AuthenticatorWrapper<T> {

    /**
     * Null until a key is bound; the ASM rollback skips entries whose keyId is null.
     */
    public byte[] keyId;
    public String fcParams;
    public String keyStoreType;
    public AuthenticatorRegistrationAssertion assertion;
}
