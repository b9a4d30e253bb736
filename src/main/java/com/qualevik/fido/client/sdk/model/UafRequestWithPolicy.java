package com.qualevik.fido.client.sdk.model;

/** UAF request carrying a challenge and an authenticator policy. */
public class UafRequestWithPolicy extends UafProtocolMessageBase {
    public String challenge;
    public Policy policy;
}
