/*
 * Carries the values sent back for a registration step: channel, asKey, build model, fioId, appId,
 * Platform, device token and DeviceInfo, plus a FIDO registration response and a silent FIDO
 * registration response, each with its own challenge id. The class has only the implicit
 * no-argument constructor, so a new instance has every reference null and newRegInd false until
 * the setters run.
 */
package com.telletro.boc.sotp.model;

import com.telletro.boc.authapp.model.Platform;

public class SoftTokenRegResponse {
	private String channel;
	private String asKey;
	private String buildModel;
	private String fioId;
	private String fidoRegistrationResponse;
	private String appId;
	/**
	 * Platform is imported from the authapp model package; every other field type here is a
	 * String, a boolean or DeviceInfo from this package.
	 */
	private Platform platform;
	/**
	 * This id goes with fidoRegistrationResponse, and silentRegistrationChallengeId plays the same
	 * role for fidoSilentRegistrationResponse, so the two pairs should be set together.
	 */
	private String registrationChallengeId;
	private String fidoSilentRegistrationResponse;
	private String silentRegistrationChallengeId;
	private String deviceToken;
	/**
	 * Stored and returned as the same object reference, so changes made through the returned
	 * DeviceInfo show up in this object.
	 */
	private DeviceInfo deviceInfo;
	/**
	 * A primitive boolean, defaulting to false, with the same name as the flag in
	 * SoftTokenRegRequestResponse.
	 */
	private boolean newRegInd;
	
	public String getAppId() {
		return appId;
	}
	public String getAsKey() {
		return asKey;
	}
	public String getBuildModel() {
		return buildModel;
	}
	public String getChannel() {
		return channel;
	}
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	public String getDeviceToken() {
		return deviceToken;
	}
	public String getFidoRegistrationResponse() {
		return fidoRegistrationResponse;
	}
	public String getFidoSilentRegistrationResponse() {
		return fidoSilentRegistrationResponse;
	}
	public String getFioId() {
		return fioId;
	}
	public Platform getPlatform() {
		return platform;
	}
	public String getRegistrationChallengeId() {
		return registrationChallengeId;
	}
	public String getSilentRegistrationChallengeId() {
		return silentRegistrationChallengeId;
	}
	public boolean isNewRegInd() {
		return newRegInd;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setAsKey(String asKey) {
		this.asKey = asKey;
	}
	public void setBuildModel(String buildModel) {
		this.buildModel = buildModel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	public void setFidoRegistrationResponse(String fidoRegistrationResponse) {
		this.fidoRegistrationResponse = fidoRegistrationResponse;
	}
	public void setFidoSilentRegistrationResponse(
			String fidoSilentRegistrationResponse) {
		this.fidoSilentRegistrationResponse = fidoSilentRegistrationResponse;
	}
	public void setFioId(String fioId) {
		this.fioId = fioId;
	}
	public void setNewRegInd(boolean newRegInd) {
		this.newRegInd = newRegInd;
	}
	public void setPlatform(Platform platform) {
		this.platform = platform;
	}
	public void setRegistrationChallengeId(String registrationChallengeId) {
		this.registrationChallengeId = registrationChallengeId;
	}
	public void setSilentRegistrationChallengeId(
			String silentRegistrationChallengeId) {
		this.silentRegistrationChallengeId = silentRegistrationChallengeId;
	}
}
