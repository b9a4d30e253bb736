/*
 * Carries four values as one mutable bean: an authentication request id, a device token, a
 * DeviceInfo object and the FIDO biometric authentication response as a string. Each field is null
 * until its setter runs, and no setter checks its value.
 */
package com.telletro.boc.sotp.model;

public class SoftTokenAuthenticationResponse {
	private String bioAuthenticationRequestId;
	private String deviceToken;
	private DeviceInfo deviceInfo;
	private String fidoBioAuthenticationResponse;

	public String getBioAuthenticationRequestId() {
		return bioAuthenticationRequestId;
	}
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	public String getDeviceToken() {
		return deviceToken;
	}
	public String getFidoBioAuthenticationResponse() {
		return fidoBioAuthenticationResponse;
	}
	public void setBioAuthenticationRequestId(String bioAuthenticationRequestId) {
		this.bioAuthenticationRequestId = bioAuthenticationRequestId;
	}
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	public void setFidoBioAuthenticationResponse(
			String fidoBioAuthenticationResponse) {
		this.fidoBioAuthenticationResponse = fidoBioAuthenticationResponse;
	}
}
