package com.qualevik.fido.client.sdk.model;

/** Palette entry of a PNG display descriptor. */
public class rgbPalletteEntry {
    public short r;
    public short g;
    public short b;
}
