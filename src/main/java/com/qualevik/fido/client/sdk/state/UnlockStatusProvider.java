/*
 * Reports and changes the lock state of SDK-managed authenticators. getLockStatus maps an
 * authenticator to Locked or Unlocked, or to Unknown when its manager type is not Embedded.
 * saveKey performs a client-initiated unlock: it checks that the SDK is ready and rejects
 * authenticators that are not SDK-managed or are of the ADOS type. It then skips already unlocked
 * authenticators and finds the user's key by AAID, appId and user. Next it passes a fresh random
 * to unlock and, if unlock accepts it, increments and persists the key's unlock counter.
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
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.AuthenticatorManager.ManagerType;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.authenticator.Authenticator;

public class UnlockStatusProvider implements LockStatusSource {

    @Override
    public IFidoSdk.LockStatus getLockStatus(String aaid) {
        // Both public methods require a ready SDK and throw SDK_NOT_INITIALISED otherwise.
        if (!SdkState.getInstance().isReady()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }

        // Unknown covers only authenticators whose manager type is not Embedded; an AAID missing
        // from the registry throws from findAuthenticator instead.
        Authenticator authenticator = findAuthenticator(aaid);
        if (authenticator == null) {
            return IFidoSdk.LockStatus.Unknown;
        }
        if (authenticator.isLocked()) {
            return IFidoSdk.LockStatus.Locked;
        } else {
            return IFidoSdk.LockStatus.Unlocked;
        }
    }

    /**
     * Returns null for a manager type other than Embedded, which getLockStatus reports as Unknown
     * and saveKey rejects; an unknown AAID throws.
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
    public void saveKey(String aaid, String user, String appId) {
        Logger2.info("Process unlock request. AAID: " + aaid + ", User: " + user + ", appId: " + appId);
        if (!SdkState.getInstance().isReady()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }

        Authenticator authenticator = findAuthenticator(aaid);
        if (authenticator == null) {
            throw new RuntimeException("The authenticator with AAID " + aaid + " is not managed by the SDK and therefore does not support unlocking.");
        }

        if (authenticator.getType() == Authenticator.Type.ADOS) {
            throw new RuntimeException("The authenticator with AAID " + aaid + " is an ADoS authenticator and therefore does not support unlocking.");
        }

        //Do not unlock if authenticator is already unlocked.
        if (authenticator.getLockState() == Authenticator.Lock.UNLOCKED) {
            Logger2.info("Authenticator with AAID: " + aaid + " is not locked. Unlock request ignored.");
            return;
        }

        // The lock check above runs before this fallback and the key lookup, so an unlocked
        // authenticator returns even when no key exists. A null or empty appId is replaced by the
        // application's facet ID.
        if (appId == null || appId.length() == 0) {
            appId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
            Logger2.info("appId is null. Set to facet ID: " + appId);
        }

        //Find the key corresponding to the AAID, appId and user.
        KeyRecord[] keyRecords = SdkState.getInstance().getStore().findByAaidAppIdUsername(aaid, appId, user);
        if (keyRecords.length == 0) {
            Logger2.error("Key corresponding to unlock request not found. AAID: " + aaid + ", User: " + user + ", appId: " + appId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        // Only the first matching record's counter is incremented.
        KeyRecord keyRecord = keyRecords[0];
        byte[] randomBytes;
        try {
            // Eight bytes encode to an 11-character Base64 string without padding or line breaks,
            // which is passed to unlock as the random.
            randomBytes = CryptoUtils.generateRandomBytes(8);
        }
        catch (Exception ex) {
            throw new RuntimeException("Failed to generate unlock random.");
        }
        //Perform unlocking on authenticator.
        boolean unlockAllowed;
        try {
            String random = Base64.encodeToString(randomBytes, Base64.NO_PADDING | Base64.NO_WRAP);
            unlockAllowed = authenticator.unlock(random);
        }
        catch (Exception ex) {
            Logger2.error("Failed to unlock authenticator with AAID: " + aaid + ".");
            Logger2.error(Logger2.getStackTrace(ex));
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        // A refused unlock is logged as a duplicate and leaves the counter unchanged.
        if (!unlockAllowed) {
            Logger2.info("Duplicate unlock request made for : " + aaid + ". Unlock request ignored.");
            return;
        }

        //Update the unlock counter.
        keyRecord.setUnlockCount(keyRecord.getUnlockCount() + 1);
        SdkState.getInstance().getStore().update(keyRecord);
        Logger2.info("Unlock succeeded.");
    }
}
