/*
 * Authenticate request whose setArgs casts to AuthenticateIn, so any other argument type throws
 * ClassCastException.
 */
package com.qualevik.fido.client.sdk.model;

public class AuthenticateAsmRequest extends AsmRequest{
	public AuthenticateIn args;

    @Override
    public void setArgs(IAsmRequestArgs args) {
        this.args = (AuthenticateIn) args;
    }
}
