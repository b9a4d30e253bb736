package com.qualevik.fido.client.sdk.model;

/** Extended device information (network, Wi-Fi) sent as an extension. */
public class ExtendedDeviceInfo {
    private Carrier[] carriers;
    private IPAddress[] IPAddresses;
    private WifiInfo wifiInfo;

    public Carrier[] getCarriers() {
        return carriers;
    }

    public void setCarriers(Carrier[] carriers) {
        this.carriers = carriers;
    }

    public IPAddress[] getIPAddresses() {
        return IPAddresses;
    }

    public void setIPAddresses(IPAddress[] iPAddresses) {
        IPAddresses = iPAddresses;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public void setWifiInfo(WifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }
}
