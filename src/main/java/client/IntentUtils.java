package client;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.uaf.intent.DiscoverIntentFactory;

import java.util.List;

import logging.Logger;

/** Intent helpers for the external FIDO UAF clients: prepares the intents and logs the discovery exchanges. */
public final class IntentUtils {

    private IntentUtils() {
    }

    /** Gives an intent for an external UAF client the FIDO action and the UAF client MIME type, if missing. */
    public static void prepareIntent(Intent intent) {
        if (intent.getAction() == null) {
            intent.setAction(DiscoverIntentFactory.ACTION_FIDO_OPERATION);
        }
        if (intent.getType() == null) {
            intent.setType(DiscoverIntentFactory.MIME_UAF_CLIENT);
        }
    }

    public static void startDiscovery() {
        Logger.debug("Client discovery: start");
    }

    public static void recordRequest(Intent request) {
        Logger.debug("Client discovery: request " + request.getStringExtra(DiscoverIntentFactory.EXTRA_UAF_INTENT_TYPE)
                + ", action " + request.getAction() + ", type " + request.getType());
    }

    public static void recordTarget(ResolveInfo target) {
        Logger.debug("Client discovery: target " + describe(target));
    }

    public static void recordResult(int index, Authenticator[] authenticators) {
        if (authenticators == null) {
            Logger.debug("Client discovery: client " + index + " returned no authenticators");
            return;
        }
        StringBuilder aaids = new StringBuilder();
        for (Authenticator authenticator : authenticators) {
            aaids.append(aaids.length() == 0 ? "" : ", ").append(authenticator.getAaid());
        }
        Logger.debug("Client discovery: client " + index + " returned " + authenticators.length + " authenticator(s): " + aaids);
    }

    public static void advanceTo(int index) {
        Logger.debug("Client discovery: next client " + index);
    }

    public static void finishDiscovery() {
        Logger.debug("Client discovery: finished");
    }

    /** Logs the UAF client activities found on the device. */
    public static void logResolveInfos(List<ResolveInfo> resolveInfos) {
        if (resolveInfos == null || resolveInfos.isEmpty()) {
            Logger.info("No FIDO UAF clients found");
            return;
        }
        for (ResolveInfo info : resolveInfos) {
            Logger.info("FIDO UAF client: " + describe(info));
        }
    }

    private static String describe(ResolveInfo info) {
        if (info == null || info.activityInfo == null) {
            return "none";
        }
        return info.activityInfo.packageName + "/" + info.activityInfo.name;
    }
}
