package com.qualevik.fido.client.sdk.uaf.protocol;

import com.google.gson.JsonObject;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.Version;

import app.extensions.SdkHolder;

/**
 * Protocol version choice for external UAF clients and ASMs, and the UAFMessage wrapper of the
 * UAF client intents.
 */
public final class UafProtocolUtils {
    /** SDK setting: forward the version of the server request instead of negotiating one. */
    static final String SETTING_USE_REQUEST_VERSION = "com.qualevik.sdk.useRequestVersion";
    /** SDK setting: filter authenticators by the version of a UAF 1.0 message as well. */
    static final String SETTING_VERSION_CHECK = "com.qualevik.sdk.versionCheck";
    private static final Version[] CLIENT_VERSIONS = {new Version(1, 1), new Version(1, 0)};

    private UafProtocolUtils() {
    }

    /** Whether the server request's header version is sent as is. */
    public static boolean isHeaderVersionUsed() {
        return Boolean.parseBoolean(SdkHolder.getStore().getString(SETTING_USE_REQUEST_VERSION, "false"));
    }

    public static boolean isVersionCheckEnabled() {
        return Boolean.parseBoolean(SdkHolder.getStore().getString(SETTING_VERSION_CHECK, "false"));
    }

    /** The highest version supported by both this SDK and the external client, or null. */
    public static Version getVersionFor(DiscoveryData discoveryData) {
        if (discoveryData == null || discoveryData.getSupportedUAFVersions() == null) {
            return null;
        }
        for (Version mine : CLIENT_VERSIONS) {
            for (Version theirs : discoveryData.getSupportedUAFVersions()) {
                if (mine.equals(theirs)) {
                    return new Version(mine.major, mine.minor);
                }
            }
        }
        return null;
    }

    /** Wraps a UAF protocol message in the UAFMessage dictionary of the client API. */
    public static String buildMessage(UafOperationType operation, String uafProtocolMessage) {
        if (uafProtocolMessage == null) {
            throw new IllegalArgumentException("No UAF message for " + operation);
        }
        JsonObject message = new JsonObject();
        message.addProperty("uafProtocolMessage", uafProtocolMessage);
        return message.toString();
    }
}
