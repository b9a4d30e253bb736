package com.qualevik.fido.client.sdk.model;

/** Response data of an ASM GetInfo request. */
public class GetInfoOut {
    public AsmAuthenticatorInfo[] Authenticators;
}
