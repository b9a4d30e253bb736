package com.qualevik.fido.client.sdk.model;

/** The connected Wi-Fi network. */
public class WifiInfo {
    private String macAddress;
    private int RSSI;
    private String SSID;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getRSSI() {
        return RSSI;
    }

    public void setRSSI(int rSSI) {
        RSSI = rSSI;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String sSID) {
        SSID = sSID;
    }
}
