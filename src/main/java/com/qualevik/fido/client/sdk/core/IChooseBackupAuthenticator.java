package com.qualevik.fido.client.sdk.core;

/**
 * This interface needs to be implemented if backup authenticators are expected to be supported by the app.
 *
 * @see IFidoSdk
 */
public interface IChooseBackupAuthenticator {
    /**
     * Method invoked by the SDK when a backup authenticator has been chosen.
     *
     * @param backupAuthenticatorInfo Holder class which holds the information about the Backup Authenticator.
     * @see BackupAuthenticatorInfo
     */
    void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticatorInfo);
}
