package com.qualevik.fido.client.sdk.model;

/** Authenticator metadata with the public key algorithm of its registration. */
public class AuthenticatorExt extends Authenticator {
    private short publicKeyAlgAndEncoding;

    public AuthenticatorExt(Authenticator authenticator) {
        super(authenticator);
    }

    public short getPublicKeyAlgAndEncoding() {
        return publicKeyAlgAndEncoding;
    }

    public void setPublicKeyAlgAndEncoding(short publicKeyAlgAndEncoding) {
        this.publicKeyAlgAndEncoding = publicKeyAlgAndEncoding;
    }
}
