package com.telletro.boc.authapp.model;

/**
 * Signed UAF authentication response of a transaction, sent to the relying party.
 */
public class FioTransactionResponse {
    private String deviceToken;
    private String authenticationRequestId;
    private String fidoAuthenticationResponse;

    public void setAuthenticationRequestId(String authenticationRequestId) {
        this.authenticationRequestId = authenticationRequestId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setFidoAuthenticationResponse(String fidoAuthenticationResponse) {
        this.fidoAuthenticationResponse = fidoAuthenticationResponse;
    }
}
