package com.qualevik.fido.client.sdk.state;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of authenticator key records.
 */
public class KeyRecordList implements Iterable<AuthenticatorKeyRecord> {

    /**
     * Internal storage of key records.
     */
    private final List<AuthenticatorKeyRecord> keys = new ArrayList<>();

    /**
     * Add a key record to the list.
     * @param key   the key record to add.
     */
    void add(AuthenticatorKeyRecord key) {
        // Package-private, so only this package fills the list; callers read it through the
        // iterator.
        keys.add(key);
    }

    /**
     *
     * @return An iterator over the key records.
     */
    @Override
    @NonNull
    public Iterator<AuthenticatorKeyRecord> iterator() {
        return keys.iterator();
    }

    /**
     * Returns a string representation of the key records.
     *
     * @return String.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append('[');

        // An empty list prints "[]". Otherwise each record goes on its own indented line, for
        // example "[\n    [AAID: a, ...]\n]".
        if(keys.size() == 0) {
            builder.append(']');
        } else {
            for (AuthenticatorKeyRecord key : keys) {
                builder.append("\n    [");
                builder.append(key.toString());
                builder.append(']');
            }
            builder.append("\n]");
        }

        return builder.toString();
    }
}
