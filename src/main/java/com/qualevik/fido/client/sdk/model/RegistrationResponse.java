package com.qualevik.fido.client.sdk.model;

/** UAF RegistrationResponse. */
public class RegistrationResponse extends UafProtocolMessageBase {
    public String fcParams;
    public AuthenticatorRegistrationAssertion[] assertions;
}
