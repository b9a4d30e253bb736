/*
 * Mutable bean of carrier and device data: codes, name, phone number, device ID and an array of
 * CellInfo entries, all reached through plain getters and setters that do no checks.
 */
package com.qualevik.fido.client.sdk.model;

public class Carrier {
    /**
     * Fields keep their upper-case names; setters such as setCC assign them from lower-cased
     * parameters like cC.
     */
    private String CC;
    private CellInfo[] cellInfos;	
    private String deviceId;
    private String MCC;
    private String MNC;
    private String name;
    private String phoneNumber;
    
    public String getCC() {
		return CC;
	}
	public CellInfo[] getCellInfos() {
		return cellInfos;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getMCC() {
		return MCC;
	}
	public String getMNC() {
		return MNC;
	}
	public String getName() {
		return name;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setCC(String cC) {
		CC = cC;
	}
	/**
	 * Stores the caller's array itself, so later changes to it show through getCellInfos.
	 */
	public void setCellInfos(CellInfo[] cellInfos) {
		this.cellInfos = cellInfos;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setMCC(String mCC) {
		MCC = mCC;
	}
	public void setMNC(String mNC) {
		MNC = mNC;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
