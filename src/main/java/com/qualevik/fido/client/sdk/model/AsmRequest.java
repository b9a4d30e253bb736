/*
 * Base request holding a type string, version, authenticator index and extensions; setArgs does
 * nothing here, and the Authenticate and Deregister subclasses override it.
 */
package com.qualevik.fido.client.sdk.model;

public class AsmRequest {
    public enum Type{
        GetInfo, Register, Authenticate, Deregister, GetRegistrations, OpenSettings
    }

    public String requestType;
    public Version asmVersion; //{major, minor}
    public Integer authenticatorIndex;
    public Extension[] exts;

    public void setArgs(@SuppressWarnings("unused") IAsmRequestArgs args){}
}
