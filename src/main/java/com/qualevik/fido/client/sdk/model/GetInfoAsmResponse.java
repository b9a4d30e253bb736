package com.qualevik.fido.client.sdk.model;

/** ASM GetInfo response. */
public class GetInfoAsmResponse extends AsmResponse {
    public GetInfoOut responseData;
}
