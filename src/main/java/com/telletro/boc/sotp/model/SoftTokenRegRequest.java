/*
 * Gathers the inputs of a soft-token registration request: lang, channel, asKey, authType, the
 * fioId, and an authentication request id with a FIDO authentication response. The last two have
 * the same names as the fields of SoftTokenLockFioIdResponse. Every field is a String that stays
 * null until set, and nothing here validates it.
 */
package com.telletro.boc.sotp.model;

public class SoftTokenRegRequest {
	private String lang;
	private String channel;
	private String asKey;
	private String authType;
	private String fioId;
	private String authenticationRequestId;
	private String fidoAuthenticationResponse;

	public String getAsKey() {
		return asKey;
	}
	public String getAuthType() {
		return authType;
	}
	public String getAuthenticationRequestId() {
		return authenticationRequestId;
	}
	public String getChannel() {
		return channel;
	}
	public String getFidoAuthenticationResponse() {
		return fidoAuthenticationResponse;
	}
	public String getFioId() {
		return fioId;
	}
	public String getLang() {
		return lang;
	}
	public void setAsKey(String asKey) {
		this.asKey = asKey;
	}
	public void setAuthType(String authType) {
		this.authType = authType;
	}
	public void setAuthenticationRequestId(String authenticationRequestId) {
		this.authenticationRequestId = authenticationRequestId;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public void setFidoAuthenticationResponse(String fidoAuthenticationResponse) {
		this.fidoAuthenticationResponse = fidoAuthenticationResponse;
	}
	public void setFioId(String fioId) {
		this.fioId = fioId;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
}
