package com.telletro.boc.sotp.model;

/**
 * Device facts sent with soft token registrations, authentications and device checks.
 */
public class DeviceInfo {
	private String os;
	private String brand;
	private String model;
	private String authType;
	private String appId;

	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setAuthType(String authType) {
		this.authType = authType;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setOs(String os) {
		this.os = os;
	}
}
