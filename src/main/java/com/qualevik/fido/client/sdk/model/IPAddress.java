package com.qualevik.fido.client.sdk.model;

/** An IP address of a network interface. */
public class IPAddress {
    private String id;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
