/*
 * Passed to KeyDeleter.deleteKey; LocalKeyDeregistration picks KEEP only when it deletes one key
 * while other records remain for the same AAID and app.
 */
package com.qualevik.fido.client.sdk.dereg;

public enum KeyRetentionPolicy {
    KEEP,
    COULD_DELETE
}
