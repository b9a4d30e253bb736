package com.qualevik.fido.client.sdk.model;

/** UAF operation of a protocol message header. */
public enum Operation {
    Reg, Auth, Dereg
}
