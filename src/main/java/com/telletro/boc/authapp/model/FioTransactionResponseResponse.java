package com.telletro.boc.authapp.model;

/**
 * Result of a transaction response: the UAF result to notify and, optionally, a further
 * biometric authentication request.
 */
public class FioTransactionResponseResponse {
    private Long id;
    private String fidoAuthenticationResponse;
    private Integer fidoResponseCode;
    private String fidoResponseMsg;
    private String bioTransactionRequestId;
    private String fidoBioAuthenticationRequest;

    public String getBioTransactionRequestId() {
        return bioTransactionRequestId;
    }

    public String getFidoAuthenticationResponse() {
        return fidoAuthenticationResponse;
    }

    public String getFidoBioAuthenticationRequest() {
        return fidoBioAuthenticationRequest;
    }

    public Integer getFidoResponseCode() {
        return fidoResponseCode;
    }

    public String getFidoResponseMsg() {
        return fidoResponseMsg;
    }

    public Long getId() {
        return id;
    }
}
