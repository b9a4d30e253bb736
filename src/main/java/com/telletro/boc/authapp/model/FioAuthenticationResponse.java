package com.telletro.boc.authapp.model;

/**
 * Signed UAF response of the biometric authentication, sent to the relying party.
 */
public class FioAuthenticationResponse {
    private String deviceToken;
    private String bioAuthenticationRequestId;
    private String fidoBioAuthenticationResponse;

    public void setBioAuthenticationRequestId(String bioAuthenticationRequestId) {
        this.bioAuthenticationRequestId = bioAuthenticationRequestId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setFidoBioAuthenticationResponse(String fidoBioAuthenticationResponse) {
        this.fidoBioAuthenticationResponse = fidoBioAuthenticationResponse;
    }
}
