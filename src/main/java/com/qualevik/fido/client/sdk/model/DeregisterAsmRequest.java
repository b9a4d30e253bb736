/*
 * Deregister request whose setArgs casts to DeregisterIn, so any other argument type throws
 * ClassCastException.
 */
package com.qualevik.fido.client.sdk.model;

public class DeregisterAsmRequest extends AsmRequest{
	public DeregisterIn args;

    @Override
    public void setArgs(IAsmRequestArgs args) {
        this.args = (DeregisterIn) args;
    }
}
