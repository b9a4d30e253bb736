package com.qualevik.fido.client.sdk.model;

/** UAF transaction to confirm. */
public class Transaction {
    public String contentType;
    public String content;
    public DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics;
}
