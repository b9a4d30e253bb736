package com.qualevik.fido.client.sdk.core;

import android.content.Context;

import app.sdk.DaonFidoSdk;

/**
 * SDK Factory Class.
 */
public class FidoSdkFactory {

    /**
     * Method to reference the SDK.
     * @param fidoSdkContext The context used by the SDK.
     * @return A new SDK instance.
     */
    public static IFidoSdk getFidoSdk(Context fidoSdkContext) {
        // Each call constructs a separate DaonFidoSdk; nothing here caches or returns an earlier
        // instance.
        return new DaonFidoSdk(fidoSdkContext);
    }

}
