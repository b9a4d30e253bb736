package com.telletro.boc.sotp.model;

/**
 * Asks the relying party whether this device (and authentication type) may use the soft token.
 */
public class SoftTokenDeviceVerifyRequest {
	private String fioId;
	private DeviceInfo deviceInfo;

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	public void setFioId(String fioId) {
		this.fioId = fioId;
	}
}
