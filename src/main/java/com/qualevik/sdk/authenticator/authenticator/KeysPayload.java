/*
 * Holds the key names that sendKeysMessage posts and AuthMessageCallback passes to onSelect.
 */
package com.qualevik.sdk.authenticator.authenticator;

import android.os.Bundle;

public class KeysPayload {

    private String[] keys;

    public KeysPayload(String[] keys, Bundle extensions) {
        this.keys = keys;
    }

    public String[] getKeys() {
        return keys;
    }
}
