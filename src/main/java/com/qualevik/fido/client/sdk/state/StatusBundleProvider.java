package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import app.uaf.embedded.AuthRequest;

/**
 * Providers return null to add nothing. ExtensionStatusProcessor always does, and
 * AuthenticatorStatusProvider does when its setting is disabled.
 */
public interface StatusBundleProvider {

    /**
     * Return bundle or null if status should not be returned.
     * @param request   the request being processed.
     * @return Bundle or null.
     */
    public Bundle provideStatus(AuthRequest request);
}
