/*
 * Groups several values in one mutable bean: an id, encOTP and controlTS strings, a FIDO biometric
 * response with its message and numeric code, and a creation date. No field has a default, so each
 * one reads null until its setter runs.
 */
package com.telletro.boc.sotp.model;

import java.util.Date;

public class SoftTokenAuthenticationResponseResponse {
	private Long id;
	private String encOTP;
	private String controlTS;
	private String fidoBioAuthenticationResponse;
	/**
	 * The getter and setter pass this Date object by reference, so changing the returned Date
	 * changes the value held here.
	 */
	private Date firstCreated;
	private String fidoBioResponseMsg;
	/**
	 * This is a boxed Long, so an unset code reads null, and unboxing it into a long then throws
	 * NullPointerException.
	 */
	private Long fidoBioResponseCode;

	public String getControlTS() {
		return controlTS;
	}
	public String getEncOTP() {
		return encOTP;
	}
	public String getFidoBioAuthenticationResponse() {
		return fidoBioAuthenticationResponse;
	}
	public Long getFidoBioResponseCode() {
		return fidoBioResponseCode;
	}
	public String getFidoBioResponseMsg() {
		return fidoBioResponseMsg;
	}
	public Date getFirstCreated() {
		return firstCreated;
	}
	public Long getId() {
		return id;
	}
	public void setControlTS(String controlTS) {
		this.controlTS = controlTS;
	}
	public void setEncOTP(String encOTP) {
		this.encOTP = encOTP;
	}
	public void setFidoBioAuthenticationResponse(
			String fidoBioAuthenticationResponse) {
		this.fidoBioAuthenticationResponse = fidoBioAuthenticationResponse;
	}
	public void setFidoBioResponseCode(Long fidoBioResponseCode) {
		this.fidoBioResponseCode = fidoBioResponseCode;
	}
	public void setFidoBioResponseMsg(String fidoBioResponseMsg) {
		this.fidoBioResponseMsg = fidoBioResponseMsg;
	}
	public void setFirstCreated(Date firstCreated) {
		this.firstCreated = firstCreated;
	}
	public void setId(Long id) {
		this.id = id;
	}
}
