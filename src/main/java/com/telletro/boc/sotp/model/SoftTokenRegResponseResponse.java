/*
 * Holds the results of a registration step: fioId and appId, an encOTP, passcodeKeyId and keyId
 * with aaidForKeyId, and two parallel sets of FIDO output. One set is for the normal registration
 * (confirmation, response code, message) and the other for the silent registration (confirmation,
 * code, message and silentKeyId). Nothing in code links the two sets, so each is filled and read
 * only through its own setters and getters.
 */
package com.telletro.boc.sotp.model;

public class SoftTokenRegResponseResponse {
	private String fioId;
	private String passcodeKeyId;
	private String appId;
	private String encOTP;
	private String keyId;
	/**
	 * Its name ties it to keyId. The class has no matching field for silentKeyId.
	 */
	private String aaidForKeyId;
	private String fidoRegistrationConfirmation;
	/**
	 * A boxed Long for the normal registration path. fidoSilentResponseCode is a separate field,
	 * so either code can be null while the other is set.
	 */
	private Long fidoResponseCode;
	private String fidoResponseMsg;
	private String fidoSilentRegistrationConfirmation;
	/**
	 * The silent counterpart of fidoResponseCode, and also boxed, so it reads null until set.
	 */
	private Long fidoSilentResponseCode;
	private String fidoSilentResponseMsg;
	private String silentKeyId;
	/**
	 * A primitive boolean, so it reads false unless setNewRegInd(true) is called.
	 */
	private boolean newRegInd;

	public String getAaidForKeyId() {
		return aaidForKeyId;
	}
	public String getAppId() {
		return appId;
	}
	public String getEncOTP() {
		return encOTP;
	}
	public String getFidoRegistrationConfirmation() {
		return fidoRegistrationConfirmation;
	}
	public Long getFidoResponseCode() {
		return fidoResponseCode;
	}
	public String getFidoResponseMsg() {
		return fidoResponseMsg;
	}
	public String getFidoSilentRegistrationConfirmation() {
		return fidoSilentRegistrationConfirmation;
	}
	public Long getFidoSilentResponseCode() {
		return fidoSilentResponseCode;
	}
	public String getFidoSilentResponseMsg() {
		return fidoSilentResponseMsg;
	}
	public String getFioId() {
		return fioId;
	}
	public String getKeyId() {
		return keyId;
	}
	public String getPasscodeKeyId() {
		return passcodeKeyId;
	}
	public String getSilentKeyId() {
		return silentKeyId;
	}
	public boolean isNewRegInd() {
		return newRegInd;
	}
	public void setAaidForKeyId(String aaidForKeyId) {
		this.aaidForKeyId = aaidForKeyId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setEncOTP(String encOTP) {
		this.encOTP = encOTP;
	}
	public void setFidoRegistrationConfirmation(
			String fidoRegistrationConfirmation) {
		this.fidoRegistrationConfirmation = fidoRegistrationConfirmation;
	}
	public void setFidoResponseCode(Long fidoResponseCode) {
		this.fidoResponseCode = fidoResponseCode;
	}
	public void setFidoResponseMsg(String fidoResponseMsg) {
		this.fidoResponseMsg = fidoResponseMsg;
	}
	public void setFidoSilentRegistrationConfirmation(
			String fidoSilentRegistrationConfirmation) {
		this.fidoSilentRegistrationConfirmation = fidoSilentRegistrationConfirmation;
	}
	public void setFidoSilentResponseCode(Long fidoSilentResponseCode) {
		this.fidoSilentResponseCode = fidoSilentResponseCode;
	}
	public void setFidoSilentResponseMsg(String fidoSilentResponseMsg) {
		this.fidoSilentResponseMsg = fidoSilentResponseMsg;
	}
	public void setFioId(String fioId) {
		this.fioId = fioId;
	}
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}
	public void setNewRegInd(boolean newRegInd) {
		this.newRegInd = newRegInd;
	}
	public void setPasscodeKeyId(String passcodeKeyId) {
		this.passcodeKeyId = passcodeKeyId;
	}
	public void setSilentKeyId(String silentKeyId) {
		this.silentKeyId = silentKeyId;
	}
}
