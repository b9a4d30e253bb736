/*
 * Pairs an authentication request id with a FIDO authentication request string, under a name that
 * refers to locking a fioId. Both fields stay null until set.
 */
package com.telletro.boc.sotp.model;

public class SoftTokenLockFioIdRequestResponse {
	private String authenticationRequestId;
	private String fidoAuthenticationRequest;
	public String getAuthenticationRequestId() {
		return authenticationRequestId;
	}
	public String getFidoAuthenticationRequest() {
		return fidoAuthenticationRequest;
	}
	public void setAuthenticationRequestId(String authenticationRequestId) {
		this.authenticationRequestId = authenticationRequestId;
	}
	public void setFidoAuthenticationRequest(String fidoAuthenticationRequest) {
		this.fidoAuthenticationRequest = fidoAuthenticationRequest;
	}
}
