/*
 * Collects five values: a fioId, a FIDO authentication response, a numeric FIDO response code with
 * its message, and a free-form status string. Nothing here checks or derives a value, and each
 * field reads null until its setter runs.
 */
package com.telletro.boc.sotp.model;

public class SoftTokenLockFioIdResponseResponse {
	private String fioId;
	private String fidoAuthenticationResponse;
	/**
	 * This is a boxed Long, so a code that was never set reads null rather than 0.
	 */
	private Long fidoResponseCode;
	private String fidoResponseMsg;
	private String status;
	public String getFidoAuthenticationResponse() {
		return fidoAuthenticationResponse;
	}
	public Long getFidoResponseCode() {
		return fidoResponseCode;
	}
	public String getFidoResponseMsg() {
		return fidoResponseMsg;
	}
	public String getFioId() {
		return fioId;
	}
	public String getStatus() {
		return status;
	}
	public void setFidoAuthenticationResponse(String fidoAuthenticationResponse) {
		this.fidoAuthenticationResponse = fidoAuthenticationResponse;
	}
	public void setFidoResponseCode(Long fidoResponseCode) {
		this.fidoResponseCode = fidoResponseCode;
	}
	public void setFidoResponseMsg(String fidoResponseMsg) {
		this.fidoResponseMsg = fidoResponseMsg;
	}
	public void setFioId(String fioId) {
		this.fioId = fioId;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
