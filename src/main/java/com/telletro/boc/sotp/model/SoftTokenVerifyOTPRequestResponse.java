/*
 * Reports an OTP check as a boolean result and an int failCnt. Both fields are primitives, so a
 * new instance reads false and 0.
 */
package com.telletro.boc.sotp.model;

public class SoftTokenVerifyOTPRequestResponse {
	private boolean result;
	private int failCnt;
	public int getFailCnt() {
		return failCnt;
	}
	public boolean isResult() {
		return result;
	}
	public void setFailCnt(int failCnt) {
		this.failCnt = failCnt;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
}
