package com.qualevik.fido.client.sdk.uaf.spec;

import com.qualevik.fido.client.sdk.uaf.protocol.UafProtocolUtils;

/** Version choice when authenticating through an external ASM. */
public final class UafSpecVersionResolver {
    private UafSpecVersionResolver() {
    }

    public static boolean isRequestVersionPreferred() {
        return UafProtocolUtils.isHeaderVersionUsed();
    }
}
