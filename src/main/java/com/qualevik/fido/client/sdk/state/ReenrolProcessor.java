/*
 * Performs a client-initiated reenrol for one user's key. storeKey checks that the SDK is ready
 * and that the AAID belongs to an SDK-managed authenticator not of the ADOS type. It then resolves
 * the key by AAID, appId and user, and passes a fresh random to the authenticator's reenrol. If
 * reenrol accepts it, storeKey increments and persists the key's reenrol counter. Unlike the
 * server-extension path, nothing is added to an authentication request.
 */
package com.qualevik.fido.client.sdk.state;

import android.util.Base64;

import app.discovery.AuthenticatorRegistry;
import app.security.util.CryptoUtils;
import app.uaf.embedded.SdkAuthenticatorHolder;
import app.keystore.KeyRecord;
import logging.Logger2;
import app.sdk.SdkState;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.AuthenticatorManager.ManagerType;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.authenticator.Authenticator;

public class ReenrolProcessor implements KeyRecordWriter {

    /**
     * Throws when the registry does not know the AAID. Returns null for a manager type other than
     * Embedded, and otherwise the SDK authenticator from its holder; storeKey turns the null into
     * an exception.
     */
    protected Authenticator findAuthenticator(String aaid) {
        ManagerType managerType = AuthenticatorRegistry.getInstance().getTypeByAaid(aaid);
        if (managerType == null) {
            throw new RuntimeException("An authenticator with AAID " + aaid + " was not found on this device.");
        }
        if (managerType != ManagerType.Embedded) {
            //Not an authenticator managed by the SDK.
            return null;
        }

        SdkAuthenticatorHolder authenticatorHolder = (SdkAuthenticatorHolder)(AuthenticatorRegistry.getInstance().getInfo(aaid));
        return authenticatorHolder.getSdkAuthenticator();
    }

    @Override
    public void storeKey(String aaid, String user, String appId) {
        Logger2.info("Process reenrol request. AAID: " + aaid + ", User: " + user + ", appId: " + appId);
        if (!SdkState.getInstance().isReady()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }

        Authenticator authenticator = findAuthenticator(aaid);
        if (authenticator == null) {
            throw new RuntimeException("The authenticator with AAID " + aaid + " is not managed by the SDK and therefore does not support reenrol.");
        }

        if (authenticator.getType() == Authenticator.Type.ADOS) {
            throw new RuntimeException("The authenticator with AAID " + aaid + " is an ADoS authenticator and therefore does not support reenrol.");
        }

        // A null or empty appId falls back to the application's facet ID, so the key lookup still
        // has an appId to match.
        if (appId == null || appId.length() == 0) {
            appId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
            Logger2.info("appId is null. Set to facet ID: " + appId);
        }

        //Check if we have a key corresponding to the reenrol request.
        KeyRecord[] keyRecords = SdkState.getInstance().getStore().findByAaidAppIdUsername(aaid, appId, user);
        // With no matching key, reenrol is never attempted and the call fails with
        // UNEXPECTED_ERROR.
        if (keyRecords.length == 0) {
            Logger2.error("Key corresponding to reenrol request not found. AAID: " + aaid + ", User: " + user + ", appId: " + appId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        // When several records match, only the first one is updated.
        KeyRecord keyRecord = keyRecords[0];
        byte[] randomBytes;
        try {
            // Eight random bytes become an unpadded, unwrapped Base64 string of 11 characters,
            // since 64 bits need eleven 6-bit characters.
            randomBytes = CryptoUtils.generateRandomBytes(8);
        }
        catch (Exception ex) {
            throw new RuntimeException("Failed to generate reenrol random.");
        }
        //Perform reenrolment on authenticator.
        boolean reenrolAllowed;
        try {
            String random = Base64.encodeToString(randomBytes, Base64.NO_PADDING | Base64.NO_WRAP);
            reenrolAllowed = authenticator.reenrol(random);
        }
        catch (Exception ex) {
            Logger2.error("Failed to reenrol authenticator with AAID: " + aaid + ".");
            Logger2.error(Logger2.getStackTrace(ex));
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        // A refused reenrol returns quietly and leaves the counter unchanged.
        if (!reenrolAllowed) {
            Logger2.info("Duplicate reenrol request made for : " + aaid + ". Reenrol request ignored.");
            return;
        }

        //Update the matching key record.
        keyRecord.setReenrolCount(keyRecord.getReenrolCount() + 1);
        SdkState.getInstance().getStore().update(keyRecord);
        Logger2.info("Reenrol succeeded.");
    }

}
