package com.telletro.boc.authapp.model;

/**
 * Registration response returned to the caller, who forwards it to the relying party.
 */
public class FioRegResponse {
    private String cin;
    private String channel;
    private String deviceToken;
    private String appId;
    private Platform platform;
    private String buildModel;
    private String fioId;
    private String registrationChallengeId;
    private String fidoRegistrationResponse;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBuildModel(String buildModel) {
        this.buildModel = buildModel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCin(String cin) {
        this.cin = cin;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setFidoRegistrationResponse(String fidoRegistrationResponse) {
        this.fidoRegistrationResponse = fidoRegistrationResponse;
    }

    public void setFioId(String fioId) {
        this.fioId = fioId;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public void setRegistrationChallengeId(String registrationChallengeId) {
        this.registrationChallengeId = registrationChallengeId;
    }
}
