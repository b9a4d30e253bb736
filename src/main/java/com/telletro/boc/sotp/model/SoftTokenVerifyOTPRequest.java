/*
 * Bundles three strings for an OTP check: the otp itself, a fioId and txnData. All are null until
 * set, and none is checked here.
 */
package com.telletro.boc.sotp.model;

public class SoftTokenVerifyOTPRequest {
	private String otp;
	private String fioId;
	private String txnData;
	public String getFioId() {
		return fioId;
	}
	public String getOtp() {
		return otp;
	}
	public String getTxnData() {
		return txnData;
	}
	public void setFioId(String fioId) {
		this.fioId = fioId;
	}
	public void setOtp(String otp) {
		this.otp = otp;
	}
	public void setTxnData(String txnData) {
		this.txnData = txnData;
	}
}
