/*
 * Pairs an authentication request id with a FIDO authentication response string. The id field has
 * the same name as the one in SoftTokenLockFioIdRequestResponse. Both fields stay null until set.
 */
package com.telletro.boc.sotp.model;

public class SoftTokenLockFioIdResponse {
	private String authenticationRequestId;
	private String fidoAuthenticationResponse;
	public String getAuthenticationRequestId() {
		return authenticationRequestId;
	}
	public String getFidoAuthenticationResponse() {
		return fidoAuthenticationResponse;
	}
	public void setAuthenticationRequestId(String authenticationRequestId) {
		this.authenticationRequestId = authenticationRequestId;
	}
	public void setFidoAuthenticationResponse(String fidoAuthenticationResponse) {
		this.fidoAuthenticationResponse = fidoAuthenticationResponse;
	}
}
