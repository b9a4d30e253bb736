package asm;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.AsmRequest;

import java.util.List;

import logging.Logger;

/** Writes the intent exchanges of the external ASM discovery to the SDK log. */
public final class AsmIntentUtils {

    private AsmIntentUtils() {
    }

    public static void startDiscovery() {
        Logger.debug("ASM discovery: start");
    }

    public static void recordRequest(Intent request, AsmRequest.Type type) {
        Logger.debug("ASM discovery: " + type + " request, action " + request.getAction() + ", type " + request.getType());
    }

    public static void recordTarget(ResolveInfo target) {
        Logger.debug("ASM discovery: target " + describe(target));
    }

    public static void recordResult(int index, AsmAuthenticatorInfo[] authenticators) {
        if (authenticators == null) {
            Logger.debug("ASM discovery: ASM " + index + " returned no authenticators");
            return;
        }
        StringBuilder aaids = new StringBuilder();
        for (AsmAuthenticatorInfo info : authenticators) {
            aaids.append(aaids.length() == 0 ? "" : ", ").append(info.aaid);
        }
        Logger.debug("ASM discovery: ASM " + index + " returned " + authenticators.length + " authenticator(s): " + aaids);
    }

    public static void advanceTo(int index) {
        Logger.debug("ASM discovery: next ASM " + index);
    }

    public static void finishDiscovery() {
        Logger.debug("ASM discovery: finished");
    }

    /** Logs the ASM activities found on the device. */
    public static void logResolveInfos(List<ResolveInfo> resolveInfos) {
        if (resolveInfos == null || resolveInfos.isEmpty()) {
            Logger.info("No FIDO UAF ASMs found");
            return;
        }
        for (ResolveInfo info : resolveInfos) {
            Logger.info("FIDO UAF ASM: " + describe(info));
        }
    }

    static String describe(ResolveInfo info) {
        if (info == null || info.activityInfo == null) {
            return "none";
        }
        return info.activityInfo.packageName + "/" + info.activityInfo.name;
    }
}
