package com.qualevik.fido.client.sdk.model;

/** UAF DeregistrationRequest. */
public class DeregistrationRequest extends UafProtocolMessageBase {
    public DeregisterAuthenticator[] authenticators;

    public DeregistrationRequest() {
    }

    public DeregistrationRequest(UafProtocolMessageBase source) {
        this.header = source.header;
        if (source instanceof DeregistrationRequest) {
            this.authenticators = ((DeregistrationRequest) source).authenticators;
        }
    }
}
