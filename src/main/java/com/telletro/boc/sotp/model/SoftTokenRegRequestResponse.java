/*
 * Holds the values of a registration request response: fioId and authType, a FIDO authentication
 * response, a FIDO registration request with its registrationRequestId, a silent registration
 * request with its own silentRegistrationRequestId, a FIDO response code and message, two URL
 * strings and a new-registration flag. The normal and silent requests sit in separate field pairs,
 * so one instance can carry both.
 */
package com.telletro.boc.sotp.model;

public class SoftTokenRegRequestResponse {
	private String authType;
	private String fidoAuthenticationResponse;
	private String fidoRegistrationRequest;
	/**
	 * This is a boxed Long, so it is null when no code was set. Check it for null or compare it
	 * with equals rather than unboxing it.
	 */
	private Long fidoResponseCode;
	private String fidoResponseMsg;
	/**
	 * Paired with silentRegistrationRequestId, just as fidoRegistrationRequest is paired with
	 * registrationRequestId.
	 */
	private String fidoSilentRegistrationRequest;
	private String fioId;
	/**
	 * A primitive boolean, so it reads false when never set. Its getter takes the bean-style name
	 * isNewRegInd, and the same flag appears in SoftTokenRegResponse and
	 * SoftTokenRegResponseResponse.
	 */
	private boolean newRegInd;
	private String pcdUrl;
	private String registrationRequestId;
	private String silentRegistrationRequestId;
	private String tcUrl;
	public String getAuthType() {
		return authType;
	}
	public String getFidoAuthenticationResponse() {
		return fidoAuthenticationResponse;
	}
	public String getFidoRegistrationRequest() {
		return fidoRegistrationRequest;
	}
	public Long getFidoResponseCode() {
		return fidoResponseCode;
	}
	public String getFidoResponseMsg() {
		return fidoResponseMsg;
	}
	public String getFidoSilentRegistrationRequest() {
		return fidoSilentRegistrationRequest;
	}
	public String getFioId() {
		return fioId;
	}
	public String getPcdUrl() {
		return pcdUrl;
	}
	public String getRegistrationRequestId() {
		return registrationRequestId;
	}
	public String getSilentRegistrationRequestId() {
		return silentRegistrationRequestId;
	}
	public String getTcUrl() {
		return tcUrl;
	}
	public boolean isNewRegInd() {
		return newRegInd;
	}
	public void setAuthType(String authType) {
		this.authType = authType;
	}
	public void setFidoAuthenticationResponse(String fidoAuthenticationResponse) {
		this.fidoAuthenticationResponse = fidoAuthenticationResponse;
	}
	public void setFidoRegistrationRequest(String fidoRegistrationRequest) {
		this.fidoRegistrationRequest = fidoRegistrationRequest;
	}
	public void setFidoResponseCode(Long fidoResponseCode) {
		this.fidoResponseCode = fidoResponseCode;
	}
	public void setFidoResponseMsg(String fidoResponseMsg) {
		this.fidoResponseMsg = fidoResponseMsg;
	}
	public void setFidoSilentRegistrationRequest(
			String fidoSilentRegistrationRequest) {
		this.fidoSilentRegistrationRequest = fidoSilentRegistrationRequest;
	}
	public void setFioId(String fioId) {
		this.fioId = fioId;
	}
	public void setNewRegInd(boolean newRegInd) {
		this.newRegInd = newRegInd;
	}
	public void setPcdUrl(String pcdUrl) {
		this.pcdUrl = pcdUrl;
	}
	public void setRegistrationRequestId(String registrationRequestId) {
		this.registrationRequestId = registrationRequestId;
	}
	public void setSilentRegistrationRequestId(String silentRegistrationRequestId) {
		this.silentRegistrationRequestId = silentRegistrationRequestId;
	}
	public void setTcUrl(String tcUrl) {
		this.tcUrl = tcUrl;
	}
}
