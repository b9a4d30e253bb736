package com.qualevik.fido.client.sdk.model;

/** UAF extension dictionary. */
public class Extension {
    public String id;
    public String data;
    public boolean fail_if_unknown;
}
