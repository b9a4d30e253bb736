/*
 * Handles server-sent reenrol extensions during authentication. generate pulls matching entries
 * from the extension store and splits each ID into an AAID and a key ID. processReenrol checks
 * that the AAID belongs to an Embedded authenticator with a stored key, then calls the
 * authenticator's reenrol with the entry's value. A successful reenrol adds the AAID to the
 * request's allowedAccounts, which ReenrolHandler matches to bump the key's reenrol counter. An
 * invalid entry throws UafProcessingException, which stops processing of the remaining entries.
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

public class ReenrolExtensionProcessor implements ExtensionProvider {

    /**
     * Taken from SdkHolder at construction; generate reads extension entries from it.
     */
    ExtensionStore extensionStore;

    public ReenrolExtensionProcessor() {
        extensionStore = SdkHolder.getStore();
    }

    private void processReenrol(String aaid, String keyId, String random, AuthRequest authRequest) {
        Logger2.info("Process reenrol request. AAID: " + aaid + ", Key ID: " + keyId + ", Random: " + random);

        ManagerType managerType = AuthenticatorRegistry.getInstance().getTypeByAaid(aaid);
        if (managerType == null) {
            Logger2.error("Authenticator corresponding to server reenrol extension not found. AAID: " + aaid + ". Key ID: " + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }
        if (managerType != ManagerType.Embedded) {
            Logger2.error("Authenticator corresponding to server reenrol extension must be a non-ADoS embedded authenticator. AAID: " + aaid + ". Key ID: " + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        // With the Standard choice UI, an extension is acted on only if its AAID appears in some
        // response group of the request. Otherwise it is skipped silently before the key is looked
        // up, and a null responses list skips it too.
        if (SdkState.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {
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

        //Check if we have a key corresponding to the reenrol request.
        KeyRecord keyRecord = SdkState.getInstance().getStore().findByAaidKeyId(aaid, keyId);
        // Unlike the UI filter above, a missing key is an error rather than a skip.
        if (keyRecord == null) {
            Logger2.error("Key corresponding to server reenrol extension not found. AAID: " + aaid + ". Key ID: " + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        SdkAuthenticatorHolder authenticatorHolder = (SdkAuthenticatorHolder)(AuthenticatorRegistry.getInstance().getInfo(aaid));
        boolean reenrolAllowed;
        // Any exception from getting the authenticator or from reenrol itself is logged with its
        // stack trace and rethrown as UNEXPECTED_ERROR.
        try {
            Authenticator authenticator = authenticatorHolder.getSdkAuthenticator();
            reenrolAllowed = authenticator.reenrol(random);
        }
        catch (Exception ex) {
            Logger2.error("Failed to reenrol authenticator with AAID: " + aaid + ".");
            Logger2.error(Logger2.getStackTrace(ex));
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        // A false result is treated as a duplicate request: the request is left unchanged and no
        // error is raised.
        if (!reenrolAllowed) {
            Logger2.info("Duplicate reenrol request made for : " + aaid + ". Reenrol request ignored.");
            return;
        }
        authRequest.allowedAccounts.add(aaid);
        Logger2.info("Reenrol request succeeded.");
    }

    @Override
    public Bundle generate(AuthRequestBase authRequest) {
        // Extension IDs have the form com.qualevik.<aaid>.<keyId>.reenrol
        String regexp = "^" + "com.qualevik".replace(".", "\\.") + "\\..*\\..*\\.reenrol";
        Bundle bundle = extensionStore.getExtensionBundle(regexp);
        for (String key : bundle.keySet()) {
            String[] keyData = key.split("\\.");
            // The pattern is anchored only at the start, and .* can span dots, so the part count
            // is checked here. For an ID that splits into prefix, prefix, A, K, reenrol, A becomes
            // the AAID, K the key ID, and the stored string value the random. Any other count
            // throws PROTOCOL_ERROR.
            if (keyData.length != 5) {
                Logger2.error("Invalid reenrol extension ID: " + key);
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
            processReenrol(keyData[2], keyData[3], bundle.getString(key), (AuthRequest)authRequest);
        }
        // Always returns null; the result is the change made to the request, which must be an
        // AuthRequest or the cast above throws.
        return null;
    }

}
