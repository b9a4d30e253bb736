/*
 * Handles server-sent unlock extensions in one of two modes chosen by setForceUnlock. generate
 * selects extension entries whose ID ends with the current extension name. processUnlock validates
 * the AAID and the key, then calls the authenticator's unlock with the entry's value. In normal
 * mode, an already unlocked authenticator is skipped and a successful unlock increments the key's
 * unlock counter. In force mode, the lock state is ignored and the AAID is added to the request's
 * deniedAccounts, which ForceUnlockHandler matches to update the counter.
 */
package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import app.discovery.AuthenticatorRegistry;
import app.uaf.embedded.AuthRequest;
import app.uaf.embedded.AuthRequestBase;
import app.uaf.embedded.SdkAuthenticatorHolder;
import app.extensions.ExtensionProvider;
import app.extensions.ExtensionStore;
import app.extensions.SdkHolder;
import app.keystore.KeyRecord;
import logging.Logger2;
import app.sdk.SdkState;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.manager.AuthenticatorManager.ManagerType;
import com.qualevik.sdk.authenticator.Authenticator;

public class UnlockExtensionProcessor implements ExtensionProvider {

    private ExtensionStore extensionStore;
    /**
     * extensionName and forceUnlock change together, and only through setForceUnlock; the
     * constructor starts in normal mode with "unlock".
     */
    private String extensionName;
    private boolean forceUnlock;

    public UnlockExtensionProcessor() {
        extensionStore = SdkHolder.getStore();
        extensionName = "unlock";
        forceUnlock = false;
    }

    private void processUnlock(String aaid, String keyId, String random, AuthRequest authRequest) {
        Logger2.info("Process unlock request. AAID: " + aaid + ", Key ID: " + keyId + ", Random: " + random + ", Force unlock: " + forceUnlock);
        ManagerType managerType = AuthenticatorRegistry.getInstance().getTypeByAaid(aaid);
        if (managerType == null) {
            Logger2.error("Authenticator corresponding to server unlock extension not found. AAID: " + aaid + ". Key ID: " + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }
        if (managerType != ManagerType.Embedded) {
            Logger2.error("Authenticator corresponding to server unlock extension must be a non-ADoS embedded authenticator. AAID: " + aaid + ". Key ID: " + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        // Only force mode with the Standard choice UI filters by response groups: an AAID absent
        // from every group, or a null responses list, is skipped without error.
        if (forceUnlock && SdkState.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {
            boolean foundAaid = false;
            if (authRequest.responses != null) {
                for (AuthenticatorGroup responseGroup : authRequest.responses) {
                    for (String responseAaid : responseGroup.getAaids()) {
                        if (responseAaid.equals(aaid)) {
                            foundAaid = true;
                        }
                    }
                }
            }
            if (!foundAaid) {
                return;
            }
        }

        // The lock state is checked before the key lookup, so in normal mode an unlocked
        // authenticator returns before a missing key could raise an error.
        SdkAuthenticatorHolder authenticatorHolder = (SdkAuthenticatorHolder)(AuthenticatorRegistry.getInstance().getInfo(aaid));
        //Do not unlock if authenticator is already unlocked.
        if (!forceUnlock && authenticatorHolder.getSdkAuthenticator().getLockState() == Authenticator.Lock.UNLOCKED) {
            Logger2.info("Authenticator with AAID: " + aaid + " is not locked. Unlock request ignored.");
            return;
        }

        //Find the key corresponding to the AAID and key ID.
        KeyRecord keyRecord = SdkState.getInstance().getStore().findByAaidKeyId(aaid, keyId);
        // A missing key is an error in both modes.
        if (keyRecord == null) {
            Logger2.error("Key corresponding to server unlock extension not found. AAID: " + aaid + ". Key ID: " + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        //Unlock the authenticator corresponding to the AAID.
        boolean unlockAllowed;
        try {
            Authenticator authenticator = authenticatorHolder.getSdkAuthenticator();
            unlockAllowed = authenticator.unlock(random);
        }
        catch (Exception ex) {
            Logger2.error("Failed to unlock authenticator with AAID: " + aaid + ".");
            Logger2.error(Logger2.getStackTrace(ex));
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        // A false result is treated as a duplicate request: no counter change, no deniedAccounts
        // entry and no error.
        if (!unlockAllowed) {
            Logger2.info("Duplicate unlock request made for : " + aaid + ". Unlock request ignored.");
            return;
        }

        // Normal mode persists the counter here; force mode leaves it to ForceUnlockHandler by
        // recording the AAID in deniedAccounts.
        if (!forceUnlock) {
            keyRecord.setUnlockCount(keyRecord.getUnlockCount() + 1);
            SdkState.getInstance().getStore().update(keyRecord);
            Logger2.info("Unlock counter updated.");
        }
        else {
            authRequest.deniedAccounts.add(aaid);
        }
        Logger2.info("Unlock request succeeded.");
    }

    @Override
    public Bundle generate(AuthRequestBase authRequest) {
        // Extension IDs have the form com.qualevik.<aaid>.<keyId>.<extensionName>
        String regexp = "^" + "com.qualevik".replace(".", "\\.") + "\\..*\\..*\\." + extensionName;
        Bundle bundle = extensionStore.getExtensionBundle(regexp);
        for (String key : bundle.keySet()) {
            String[] keyData = key.split("\\.");
            // In force mode, an ID that splits into prefix, prefix, A, K, forceUnlock gives AAID A
            // and key ID K. Any other part count throws PROTOCOL_ERROR and stops the loop.
            if (keyData.length != 5) {
                Logger2.error("Invalid unlock extension ID: " + key);
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
            processUnlock(keyData[2], keyData[3], bundle.getString(key), (AuthRequest)authRequest);
        }
        // Always returns null; the results are the side effects on the request and the store, and
        // the cast requires an AuthRequest.
        return null;
    }

    /**
     * generate builds its pattern from extensionName at call time, so the mode must be set before
     * generate runs.
     */
    public void setForceUnlock(boolean forceUnlock) {
        this.forceUnlock = forceUnlock;
        if (forceUnlock) {
            this.extensionName = "forceUnlock";
        }
        else {
            this.extensionName = "unlock";
        }
    }
}
