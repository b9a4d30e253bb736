package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Holder class which holds the information about the Backup Authenticator.
 */
public class BackupAuthenticatorInfo {
    /**
     * Null until setAuthenticator is called; the setter stores whatever it is given, including
     * null.
     */
    private Authenticator authenticator;

    /**
     * Method to get the selected Backup authenticator.
     *
     * @return The selected backup authenticator.
     */
    public Authenticator getAuthenticator() {
        return authenticator;
    }

    /**
     * Method to set the selected Backup authenticator.
     *
     * @param authenticator The selected backup authenticator.
     */
    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }
}
