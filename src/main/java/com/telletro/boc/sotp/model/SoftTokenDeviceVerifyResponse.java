package com.telletro.boc.sotp.model;

/**
 * Device check result; on refusal the code tells which authenticators are blacklisted.
 */
public class SoftTokenDeviceVerifyResponse {
	private boolean result;
	private int code;
	private String message;

	public int getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public boolean getResult() {
		return result;
	}
}
