package com.telletro.boc.authapp.model;

/**
 * Registration request issued by the relying party: the UAF registration request for the FIO id.
 */
public class FioRegRequestResponse {
    private String fioId;
    private String registrationRequestId;
    private String fidoRegistrationRequest;

    public String getFidoRegistrationRequest() {
        return fidoRegistrationRequest;
    }

    public String getFioId() {
        return fioId;
    }

    public String getRegistrationRequestId() {
        return registrationRequestId;
    }
}
