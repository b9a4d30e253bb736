package com.qualevik.fido.client.sdk.uaf.settings;

import com.qualevik.fido.client.sdk.uaf.protocol.UafProtocolUtils;

/** UAF protocol settings of the SDK. */
public final class UafSettings {
    private UafSettings() {
    }

    /** Whether authenticators are filtered by the version of a UAF 1.0 message too. */
    public static boolean isVersionCheckEnabled() {
        return UafProtocolUtils.isVersionCheckEnabled();
    }
}
