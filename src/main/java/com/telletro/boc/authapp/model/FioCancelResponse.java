package com.telletro.boc.authapp.model;

/**
 * Signed UAF response that cancels a pending transaction.
 */
public class FioCancelResponse {
    private Long transactionId;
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

    public void setTransactionId(Long transactionId) {
        this.transactionId = transactionId;
    }
}
