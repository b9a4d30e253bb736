/*
 * Builds a Bundle of lock-state entries for the embedded authenticators that hold a key for the
 * request's app. For each embedded authenticator it looks up key records by AAID, app ID and
 * request.transactionText, which is passed as the username argument. It maps the SDK lock state to
 * one of three names and writes string entries under a prefix built from the AAID and the first
 * key ID. It returns null when status reporting is switched off, and an empty Bundle when no
 * authenticator has a matching key.
 */
package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import app.extensions.SdkHolder;
import app.keystore.KeyRecord;
import app.sdk.SdkState;
import app.uaf.embedded.AuthRequest;
import app.uaf.embedded.CallbackHolder;
import app.uaf.embedded.SdkAuthenticatorHolder;
import com.qualevik.fido.client.sdk.manager.AuthenticatorManager;
import logging.Logger2;
import app.discovery.AuthenticatorRegistry;

public class AuthenticatorStatusProvider implements StatusBundleProvider {

    @Override
    public Bundle provideStatus(AuthRequest request) {
        Bundle result;

        // Boolean.parseBoolean is true only for "true" in any case, so any other stored value
        // turns reporting off. A missing value defaults to on.
        if (isStatusEnabled()) {
            result = new Bundle();
            CallbackHolder[] holders = AuthenticatorRegistry.getInstance().getRecords(AuthenticatorManager.ManagerType.Embedded);
            // A null holder array leaves the Bundle empty.
            if (holders != null) {
                for (CallbackHolder holder : holders) {
                    SdkAuthenticatorHolder h = (SdkAuthenticatorHolder) holder.getItem();
                    KeyRecord[] records = SdkState.getInstance().getStore().findByAaidAppIdUsername(h.getAuthenticator().getAaid(), request.appId, request.transactionText);
                    // Authenticators with no matching key add nothing.
                    if (records.length != 0) {
                        LockState lockState;
                        // An unknown lock state throws, so the caller gets no Bundle at all.
                        switch (h.getSdkAuthenticator().getLockState()) {
                            case UNLOCKED:
                                lockState = LockState.AVAIL;
                                break;
                            case PERMANENT:
                                lockState = LockState.PERM_BLOCK;
                                break;
                            case TEMPORARY:
                                lockState = LockState.TEMP_BLOCK;
                                break;
                            default:
                                String message = "Unknown authenticator lock state: " + h.getSdkAuthenticator().getLockState();
                                Logger2.error(message);
                                throw new RuntimeException(message);
                        }
                        // Only the first matching record is reported, even when there are several.
                        putAuthenticatorStatus(lockState, h, records[0], result);
                    }
                }
            }
        } else {
            result = null;
        }

        return result;
    }

    protected void putAuthenticatorStatus(LockState lockState, SdkAuthenticatorHolder holder, KeyRecord keyRecord, Bundle result) {
        // Example: AAID "ABCD#0001" and key ID "k1" give the prefix
        // "com.qualevik.status.ABCD#0001.k1.".
        String prefix = "com.qualevik.status." + holder.getAuthenticator().getAaid() + "." + keyRecord.getKeyId() + ".";
        result.putString(prefix + "state", lockState.toString());
        if (lockState == LockState.TEMP_BLOCK) {
            // The lockedUntil entry is written only for a temporary block, as a decimal string.
            result.putString(prefix + "lockedUntil", new Long(holder.getSdkAuthenticator().getLockedUntil()).toString());
        }
        result.putString(prefix + "unlockCounter", new Integer(keyRecord.getUnlockCounter()).toString());
        result.putString(prefix + "reenrolCounter", new Integer(keyRecord.getReenrolCounter()).toString());
    }

    protected boolean isStatusEnabled() {
        return Boolean.parseBoolean(SdkHolder.getStore().getString("com.qualevik.sdk.authenticatorStatus.enabled", "true"));
    }

    /**
     * Each constant's name is the value stored under the "state" entry.
     */
    private enum LockState {
        AVAIL,
        TEMP_BLOCK,
        PERM_BLOCK,
    }
}
