package com.qualevik.fido.client.sdk.uaf.version;

import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.protocol.UafProtocolUtils;

/** Version choice when authenticating through an external client. */
public final class UafVersions {
    private UafVersions() {
    }

    /** Whether the request keeps its own header version. */
    public static boolean isUpvSet() {
        return UafProtocolUtils.isHeaderVersionUsed();
    }

    public static Version findVersion(DiscoveryData discoveryData) {
        return UafProtocolUtils.getVersionFor(discoveryData);
    }
}
