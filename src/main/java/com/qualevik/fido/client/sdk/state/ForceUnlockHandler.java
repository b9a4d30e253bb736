/*
 * Counts force-unlocks per key. matchesRecord selects AAIDs that UnlockExtensionProcessor, in
 * force mode, put into the request's deniedAccounts. applyToKey increments that key's unlock
 * counter and saves it to the SDK store.
 */
package com.qualevik.fido.client.sdk.state;

import app.uaf.embedded.AuthRequest;
import app.keystore.KeyRecord;
import logging.Logger2;
import app.sdk.SdkState;

public class ForceUnlockHandler extends ExtensionStatusProcessor {

    @Override
    protected void applyToKey(KeyRecord keyRecord) {
        keyRecord.setUnlockCount(keyRecord.getUnlockCount() + 1);
        SdkState.getInstance().getStore().update(keyRecord);
        Logger2.info("Unlock counter updated.");
    }

    @Override
    protected boolean matchesRecord(String aaid, AuthRequest authRequest) {
        return authRequest.deniedAccounts.contains(aaid);
    }

    @Override
    protected String getExtensionType() {
        return "forceUnlock";
    }
}
