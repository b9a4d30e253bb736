package com.telletro.boc.authapp.model;

/**
 * Answer of the relying party to a transaction request: the UAF authentication request to sign.
 */
public class FioTransactionRequestResponse {
    private String transactionRequestId;
    private String fidoAuthenticationRequest;

    public String getFidoAuthenticationRequest() {
        return fidoAuthenticationRequest;
    }

    public String getTransactionRequestId() {
        return transactionRequestId;
    }
}
