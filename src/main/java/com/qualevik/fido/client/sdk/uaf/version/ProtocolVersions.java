package com.qualevik.fido.client.sdk.uaf.version;

import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.protocol.UafProtocolUtils;

/** Version choice when registering through an external client or ASM. */
public final class ProtocolVersions {
    private ProtocolVersions() {
    }

    public static boolean useRequestVersion() {
        return UafProtocolUtils.isHeaderVersionUsed();
    }

    public static Version selectVersion(DiscoveryData discoveryData) {
        return UafProtocolUtils.getVersionFor(discoveryData);
    }
}
