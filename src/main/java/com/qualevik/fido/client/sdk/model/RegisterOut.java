package com.qualevik.fido.client.sdk.model;

/** Response data of an ASM Register request. */
public class RegisterOut {
    public String assertion;
    public String assertionScheme;
}
